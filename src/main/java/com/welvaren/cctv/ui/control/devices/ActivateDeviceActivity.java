/*
 * Screen for activating a LAN device: the caller hands the StoredItem over through the static
 * setDevice before starting it, and onCreate copies it into item. The OK click checks the two
 * password fields, then runs SadpManager.activateDevice on the thread pool behind a progress
 * dialog. The result comes back through the handler to the UI thread, which dismisses the dialog
 * and either finishes with RESULT_OK or shows the error description and stays open.
 */
package com.welvaren.cctv.ui.control.devices;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.welvaren.cctv.R;
import com.welvaren.cctv.business.sadp.SadpManager;
import com.welvaren.cctv.common.ThreadPool;
import com.welvaren.cctv.common.error.ErrorReporter;
import com.welvaren.cctv.entity.StoredItem;
import com.welvaren.cctv.ui.component.ToastUtil;
import com.welvaren.cctv.ui.control.dialog.DialogHelper;
import com.welvaren.cctv.ui.control.main.BaseActivity;

/**
 * Activates a device found on the LAN by giving it its first admin password (typed twice).
 * Result RESULT_OK once the device is active.
 */
public class ActivateDeviceActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static handoff; setDevice must run before the activity starts, because onCreate reads it
     * only once.
     */
    private static StoredItem pendingItem;

    StoredItem item;
    EditText passwordEdit;
    EditText confirmEdit;
    Dialog progressDialog;
    /**
     * Created with the activity on the UI thread, so runnables posted from the worker run on that
     * thread.
     */
    final Handler handler = new Handler();

    public static void setDevice(StoredItem storedItem) {
        pendingItem = storedItem;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activate_device_layout);
        item = pendingItem;
        // The title bar buttons are hidden; the layout's own OK and cancel buttons drive this
        // screen.
        leftButton.setVisibility(View.INVISIBLE);
        rightButton.setVisibility(View.INVISIBLE);
        centerTitle.setText(R.string.kActivate);
        passwordEdit = (EditText) findViewById(R.id.activate_password_edit);
        confirmEdit = (EditText) findViewById(R.id.activate_confirm_edit);
        ((Button) findViewById(R.id.activate_ok_button)).setOnClickListener(this);
        ((Button) findViewById(R.id.activate_cancel_button)).setOnClickListener(new CancelClickListener(this));
    }

    /**
     * Closes the soft keyboard for the window that holds the given view.
     */
    final void hideInputMethod(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void onClick(View view) {
        // The keyboard is closed on every OK click, even when a check below rejects the input.
        hideInputMethod(view);
        final String password = passwordEdit.getText().toString();
        // Emptiness is checked first, because two empty fields would pass the match check.
        if (password.length() == 0) {
            ToastUtil.showToast(this, R.string.kPasswordEmpty, Toast.LENGTH_SHORT);
            return;
        }
        if (!password.equals(confirmEdit.getText().toString())) {
            ToastUtil.showToast(this, R.string.kPasswordNotMatch, Toast.LENGTH_SHORT);
            return;
        }
        progressDialog = DialogHelper.showProgressDialog(this, false, false);
        ThreadPool.getInstance().execute(new Runnable() {
            public void run() {
                final boolean ok = SadpManager.getInstance().activateDevice(password, item);
                // The error code is read on the worker right after the failure, before later calls
                // can replace the last error.
                final int error = ok ? 0 : ErrorReporter.getInstance().getLastErrorCode();
                // Posted back so that dismiss, setResult, finish and the toast run on the UI
                // thread.
                handler.post(new Runnable() {
                    public void run() {
                        progressDialog.dismiss();
                        // On failure the screen stays open with the typed passwords, and the user
                        // can try again.
                        if (ok) {
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            ToastUtil.showToast(ActivateDeviceActivity.this,
                                    ErrorReporter.getInstance().getErrorDescription(error), Toast.LENGTH_SHORT);
                        }
                    }
                });
            }
        });
    }
}
