/*
 * Form screen for a device record: onCreate fills the fields from the camera handed over through
 * setDevice, or from a new Camera, and clicks cycle the registration mode, close the screen or
 * save. save checks the input, copies it into the Camera, stores it through DeviceRepository, then
 * logs in on the thread pool. onLoginDone runs back on the UI thread through the handler, reports
 * the outcome and closes the screen. Whether save adds or updates depends only on the action read
 * from the intent.
 */
package com.welvaren.cctv.ui.control.devices;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welvaren.cctv.R;
import com.welvaren.cctv.app.settings.DeviceConfig;
import com.welvaren.cctv.business.wificonfig.DeviceStateManager;
import com.welvaren.cctv.common.ThreadPool;
import com.welvaren.cctv.common.error.ErrorReporter;
import com.welvaren.cctv.common.model.RegMode;
import com.welvaren.cctv.data.device.DeviceRepository;
import com.welvaren.cctv.entity.Camera;
import com.welvaren.cctv.ui.component.ToastUtil;
import com.welvaren.cctv.ui.control.dialog.DialogHelper;
import com.welvaren.cctv.ui.control.main.BaseActivity;

import java.util.ArrayList;

/**
 * Adds a device by hand ("device_action_key" 0) or shows and changes a stored one (1): name,
 * registration mode, address, port, serial, user and password. Saving stores the device, logs in
 * to it and, when that succeeds, reads its channels into it.
 */
public class LocalDeviceInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static handoff from the caller; setDevice must run before the activity starts.
     */
    private static Camera pendingDevice;

    Camera device;
    int action;
    RegMode regMode;
    EditText nameEdit;
    TextView regModeText;
    EditText addressEdit;
    EditText portEdit;
    EditText serialEdit;
    EditText userEdit;
    EditText passwordEdit;
    Dialog progressDialog;
    final Handler handler = new Handler();

    public static void setDevice(Camera camera) {
        pendingDevice = camera;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.local_device_info);
        device = pendingDevice;
        // Cleared so that a later start without setDevice opens an empty Camera instead of the
        // previous device.
        pendingDevice = null;
        if (device == null)
            device = new Camera();
        // A missing extra defaults to 0, the add path; any other value takes the update path in
        // save.
        action = getIntent().getIntExtra("device_action_key", 0);

        leftButton.setBackgroundResource(R.drawable.back_selector);
        rightButton.setBackgroundResource(R.drawable.device_save_s);
        centerTitle.setText(action == 0 ? R.string.kAddDevice : R.string.kDeviceInfo);
        nameEdit = (EditText) findViewById(R.id.device_name_edit);
        regModeText = (TextView) findViewById(R.id.device_regmode_text);
        addressEdit = (EditText) findViewById(R.id.device_address_edit);
        portEdit = (EditText) findViewById(R.id.device_port_edit);
        serialEdit = (EditText) findViewById(R.id.device_serial_edit);
        userEdit = (EditText) findViewById(R.id.device_user_edit);
        passwordEdit = (EditText) findViewById(R.id.device_password_edit);

        regMode = device.getRegMode();
        nameEdit.setText(device.getName());
        // IP/domain shows the direct address and port, and the other modes show the server address
        // and port; a port of 0 or less shows as an empty field.
        boolean ip = regMode == RegMode.IP_DOMAIN;
        addressEdit.setText(ip ? device.getIpAddress() : device.getServerAddress());
        int port = ip ? device.getPort() : device.getServerPort();
        portEdit.setText(port > 0 ? String.valueOf(port) : "");
        serialEdit.setText(device.getDeviceSerial());
        userEdit.setText(device.getUserName());
        passwordEdit.setText(device.getPassword());
        showRegMode();

        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        regModeText.setOnClickListener(this);
    }

    private void showRegMode() {
        regModeText.setText(regMode.getDescription());
        // The serial field is hidden for IP/domain, the only mode whose save does not require it.
        serialEdit.setVisibility(regMode == RegMode.IP_DOMAIN ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        if (view == leftButton) {
            finish();
        } else if (view == regModeText) {
            // IP/domain, IP server, DDNS in turn.
            RegMode[] modes = RegMode.values();
            // The modulo wraps the last constant back to the first; with three constants, ordinal
            // 2 gives (2 + 1) % 3 = 0.
            regMode = modes[(regMode.ordinal() + 1) % modes.length];
            showRegMode();
        } else if (view == rightButton) {
            save();
        }
    }

    private void save() {
        String name = nameEdit.getText().toString().trim();
        String address = addressEdit.getText().toString().trim();
        String serial = serialEdit.getText().toString().trim();
        int port;
        try {
            port = Integer.parseInt(portEdit.getText().toString().trim());
        } catch (NumberFormatException e) {
            // Unparsable text becomes 0, which the range check below rejects with the same toast
            // as an empty field.
            port = 0;
        }
        if (name.length() == 0 || address.length() == 0 || port < 1 || port > 65535
                || (regMode != RegMode.IP_DOMAIN && serial.length() == 0)) {
            ToastUtil.showToast(this, R.string.kDeviceInfoIncomplete, Toast.LENGTH_SHORT);
            return;
        }
        device.setName(name);
        device.setRegMode(regMode);
        // Only the chosen mode's fields are written; the other mode's address, port and serial
        // keep their old values on the Camera.
        if (regMode == RegMode.IP_DOMAIN) {
            device.setIpAddress(address);
            device.setPort(port);
        } else {
            device.setServerAddress(address);
            device.setServerPort(port);
            device.setDeviceSerial(serial);
        }
        // User and password are not trimmed, unlike the fields above, so spaces in them are kept.
        device.setUserName(userEdit.getText().toString());
        device.setPassword(passwordEdit.getText().toString());
        // The mode is remembered before storing, so it is kept even when storing fails.
        DeviceConfig.getInstance().setLastRegMode(regMode.getValue());

        // Stored first: the login keeps the device's state under its stored id.
        boolean stored;
        if (action == 0) {
            ArrayList list = new ArrayList();
            list.add(device);
            // addDevices takes a list, and a non-empty return counts as stored.
            stored = !DeviceRepository.getInstance().addDevices(list).isEmpty();
        } else {
            stored = DeviceRepository.getInstance().updateDevice(device);
        }
        if (!stored) {
            // A storing failure stops here before any progress dialog, and the screen stays open.
            showError(ErrorReporter.getInstance().getLastErrorCode());
            return;
        }
        progressDialog = DialogHelper.showProgressDialog(this, false, false);
        // Login and channel reading run off the UI thread; the error code is read there right
        // after a failed login.
        ThreadPool.getInstance().execute(new Runnable() {
            public void run() {
                final boolean ok = DeviceStateManager.getInstance().login(device);
                // Channels are read only after a successful login.
                if (ok)
                    DeviceStateManager.getInstance().updateDeviceInfo(device);
                final int error = ok ? 0 : ErrorReporter.getInstance().getLastErrorCode();
                handler.post(new Runnable() {
                    public void run() {
                        onLoginDone(ok, error);
                    }
                });
            }
        });
    }

    private void showError(int error) {
        ToastUtil.showToast(this, ErrorReporter.getInstance().getErrorDescription(error), Toast.LENGTH_SHORT);
    }

    /**
     * The device stays stored when its login fails; it shows offline until changed.
     */
    final void onLoginDone(boolean ok, int error) {
        progressDialog.dismiss();
        if (ok)
            ToastUtil.showToast(this, action == 0 ? R.string.kAddSucceed : R.string.kModifySucceed, Toast.LENGTH_SHORT);
        else
            showError(error);
        finish();
    }
}
