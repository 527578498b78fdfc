/*
 * Runs a one-step Wi-Fi setup and waits for the device to appear. onCreate takes the
 * WifiConfigManager service, initialises it and registers this activity as its callback. A start
 * click checks the serial, remembers it and starts sending the Wi-Fi name and password. Each
 * onDeviceFound report is posted to the main thread, where deviceFound matches the remembered
 * serial, stops configuration and opens the add screen.
 */
package com.welvaren.cctv.ui.control.devices.wifi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welvaren.cctv.R;
import com.welvaren.cctv.business.wifi.DeviceInfo;
import com.welvaren.cctv.business.wifi.WifiConfigCallback;
import com.welvaren.cctv.business.wifi.WifiConfigService;
import com.welvaren.cctv.business.wificonfig.WifiConfigManager;
import com.welvaren.cctv.common.model.RegMode;
import com.welvaren.cctv.entity.Camera;
import com.welvaren.cctv.ui.component.ToastUtil;
import com.welvaren.cctv.ui.control.devices.LocalDeviceInfoActivity;
import com.welvaren.cctv.ui.control.main.BaseActivity;

/**
 * One-step Wi-Fi setup: the device serial, the Wi-Fi name and password are sent out; once the
 * device with that serial shows up on the LAN, the add screen opens filled with its address.
 */
public class WiFiDeviceSerialActivity extends BaseActivity implements WifiConfigCallback, View.OnClickListener {

    EditText serialEdit;
    EditText ssidEdit;
    EditText passwordEdit;
    TextView statusText;
    /**
     * Stays null until a valid serial has been entered and started, so devices reported before
     * then are ignored.
     */
    String serial;
    final Handler handler = new Handler();
    private WifiConfigService service;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wifi_device_serial);
        leftButton.setBackgroundResource(R.drawable.back_selector);
        rightButton.setVisibility(View.INVISIBLE);
        centerTitle.setText(R.string.kWifiAdd);
        serialEdit = (EditText) findViewById(R.id.wifi_serial_edit);
        ssidEdit = (EditText) findViewById(R.id.wifi_ssid_edit);
        passwordEdit = (EditText) findViewById(R.id.wifi_password_edit);
        statusText = (TextView) findViewById(R.id.wifi_status_text);
        ((Button) findViewById(R.id.wifi_start_button)).setOnClickListener(this);
        leftButton.setOnClickListener(this);
        service = WifiConfigManager.getInstance();
        // init runs before setCallback, and onDestroy undoes both, removing the callback before
        // stopping configuration.
        service.init(this);
        service.setCallback(this);
    }

    @Override
    protected void onDestroy() {
        service.setCallback(null);
        service.stopConfig();
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // The back button shares this listener; any other clicked view is treated as the start
        // button.
        if (view == leftButton) {
            finish();
            return;
        }
        String value = serialEdit.getText().toString().trim();
        if (!service.isValidSerial(value)) {
            ToastUtil.showToast(this, R.string.kSerialInvalid, Toast.LENGTH_SHORT);
            return;
        }
        serial = value;
        // The network name and password are not trimmed, since spaces can be part of either.
        if (service.startConfig(ssidEdit.getText().toString(), passwordEdit.getText().toString())) {
            statusText.setText(R.string.kWifiConfiguring);
        } else {
            ToastUtil.showToast(this, R.string.kWifiConfigFail, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onDeviceFound(final DeviceInfo info) {
        // The report may come from another thread, so matching and starting the next activity run
        // on the main thread.
        handler.post(new Runnable() {
            public void run() {
                deviceFound(info);
            }
        });
    }

    final void deviceFound(DeviceInfo info) {
        // The match is by suffix: a reported serial "XY0012345" matches a typed "12345", while a
        // report with no serial is skipped.
        if (serial == null || info.serial == null || !info.serial.endsWith(serial))
            return;
        // Configuration stops before the add screen opens, and finish removes this screen from the
        // back stack.
        service.stopConfig();
        Camera camera = new Camera();
        camera.setName(serial);
        camera.setRegMode(RegMode.IP_DOMAIN);
        camera.setIpAddress(info.ipAddress);
        camera.setPort(info.port);
        LocalDeviceInfoActivity.setDevice(camera);
        Intent intent = new Intent(this, LocalDeviceInfoActivity.class);
        intent.putExtra("device_action_key", 0);
        startActivity(intent);
        finish();
    }
}
