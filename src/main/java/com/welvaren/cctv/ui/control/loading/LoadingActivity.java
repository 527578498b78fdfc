/*
 * Runs first on launch: it loads the country cache, then opens the main screen directly or after a
 * password check. openMain restarts the SDK, starts an Ezviz sign-in in the background if one is
 * wanted, forwards this intent's extras to RootActivity, and finishes. The password dialog's
 * dismiss listener ends this activity in every case, so closing the dialog without the right
 * password leaves the app.
 */
package com.welvaren.cctv.ui.control.loading;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.welvaren.cctv.R;
import com.welvaren.cctv.app.CustomApplication;
import com.welvaren.cctv.app.settings.SystemConfig;
import com.welvaren.cctv.business.ezviz.EzvizSession;
import com.welvaren.cctv.business.state.EzvizState;
import com.welvaren.cctv.common.ThreadPool;
import com.welvaren.cctv.common.error.ErrorReporter;
import com.welvaren.cctv.ui.component.ToastUtil;
import com.welvaren.cctv.ui.control.loading.country.model.CountryCache;
import com.welvaren.cctv.ui.control.main.RootActivity;

/**
 * The launcher, also the target of alarm notifications: prepares the country list the first
 * screens read, asks for the password when protection is on, then opens the main screen with this
 * intent's extras and finishes.
 */
public class LoadingActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CountryCache.getInstance().load(this);
        // An empty stored password means protection is off.
        if (SystemConfig.getInstance().getPassword().length() == 0) {
            openMain();
        } else {
            askPassword();
        }
    }

    /** The stored password opens the main screen; a wrong one is refused; backing out leaves the app. */
    private void askPassword() {
        final EditText field = new EditText(this);
        field.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        field.setHint(R.string.kPassword);
        // The buttons get null listeners here; the positive one is replaced after show() so that a
        // wrong password does not close the dialog.
        final AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.kPasswordProtection).setView(field)
                .setPositiveButton(R.string.kConfirm, null).setNegativeButton(R.string.kCancel, null).create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface d) {
                // openMain has already called finish after a correct password, so this check
                // avoids finishing twice; a cancel or back press reaches finish here.
                if (!isFinishing()) {
                    finish();
                }
            }
        });
        dialog.show();
        // getButton is called after show() because AlertDialog creates its buttons only when
        // shown.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String text = field.getText().toString();
                if (text.equals(SystemConfig.getInstance().getPassword())) {
                    // openMain runs before dismiss, so the dismiss listener sees the activity
                    // already finishing.
                    openMain();
                    dialog.dismiss();
                } else {
                    // Empty input and wrong input get different messages, and the dialog stays
                    // open for another try.
                    ToastUtil.showToast(LoadingActivity.this, text.length() == 0 ? R.string.kPasswordEmpty : R.string.kPasswordError, Toast.LENGTH_SHORT);
                }
            }
        });
    }

    private void openMain() {
        // The SDK is restarted before the main screen starts.
        CustomApplication.getInstance().restartSdk();
        signInEzviz();
        Intent intent = new Intent(this, RootActivity.class);
        // Extras, such as those of an alarm notification, are copied so that RootActivity receives
        // them.
        if (getIntent() != null && getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        startActivity(intent);
        finish();
    }

    /**
     * The stored Ezviz account signs in off the UI thread when auto-login is on and no one is signed
     * in; a refusal shows its error and the app goes on with the local devices.
     */
    private void signInEzviz() {
        final SystemConfig config = SystemConfig.getInstance();
        // Sign-in is skipped unless auto-login is on, a username is stored and the session is in
        // the logged-out state.
        if (!config.isSp7AccountAutoLogin() || TextUtils.isEmpty(config.getSp7AccountUsername())
                || EzvizSession.getInstance().getState() != EzvizState.EZVIZ_LOGOUT) {
            return;
        }
        // The activity finishes right after this, so the toast uses the application context.
        final Context app = getApplicationContext();
        ThreadPool.getInstance().execute(new Runnable() {
            public void run() {
                if (!EzvizSession.getInstance().login(config.getSp7AccountUsername(), config.getSp7AccountPassword())) {
                    // The error description is read on the worker thread right after the failed
                    // login, before other calls can change the last error code.
                    final String error = ErrorReporter.getInstance().getErrorDescription(ErrorReporter.getInstance().getLastErrorCode());
                    // The toast is posted to the main handler so that it is shown on the UI
                    // thread.
                    CustomApplication.getInstance().getMainHandler().post(new Runnable() {
                        public void run() {
                            ToastUtil.showToast(app, error, Toast.LENGTH_SHORT);
                        }
                    });
                }
            }
        });
    }
}
