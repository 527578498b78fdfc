/*
 * Save button of the password edit screen: it checks the typed fields against the password stored
 * in SystemConfig and against each other, depending on the activity's passwordMode, then stores
 * the result and closes the screen. Every failed check shows a toast and returns before anything
 * is stored, so the screen stays open for another try.
 */
package com.welvaren.cctv.ui.control.config;

import android.view.View;
import android.widget.Toast;

import com.welvaren.cctv.R;
import com.welvaren.cctv.app.settings.SystemConfig;
import com.welvaren.cctv.common.config.PasswordMode;
import com.welvaren.cctv.ui.component.ToastUtil;

/**
 * CREATE stores the password when both entries agree; MODIFY also needs the old one; the turn-off
 * mode needs the current password and stores "".
 */
class PasswordSaveListener implements View.OnClickListener {
    final PasswordEditActivity activity;

    PasswordSaveListener(PasswordEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String stored = SystemConfig.getInstance().getPassword();
        String confirm = activity.getText(activity.confirmPassword);
        String result;
        // Example in MODIFY: stored "1234", old "1234", new "abcd", confirm "abcd" passes all
        // three checks and stores "abcd"; a wrong old entry stops at the first check, before the
        // new one is read.
        if (activity.passwordMode == PasswordMode.CREATE || activity.passwordMode == PasswordMode.MODIFY) {
            if (activity.passwordMode == PasswordMode.MODIFY && !activity.getText(activity.oldPassword).equals(stored)) {
                ToastUtil.showToast(activity, R.string.kPasswordError, Toast.LENGTH_SHORT);
                return;
            }
            // CREATE reads the password field and MODIFY the new-password field; either one must
            // be non-empty and equal to the confirm field.
            result = activity.getText(activity.passwordMode == PasswordMode.CREATE ? activity.password : activity.newPassword);
            if (result.length() == 0) {
                ToastUtil.showToast(activity, R.string.kPasswordEmpty, Toast.LENGTH_SHORT);
                return;
            }
            if (!result.equals(confirm)) {
                ToastUtil.showToast(activity, R.string.kPasswordNotMatch, Toast.LENGTH_SHORT);
                return;
            }
        } else {
            // Every mode other than CREATE and MODIFY comes here; the password field must equal
            // the stored one before "" is written.
            if (!activity.getText(activity.password).equals(stored)) {
                ToastUtil.showToast(activity, R.string.kPasswordError, Toast.LENGTH_SHORT);
                return;
            }
            result = "";
        }
        SystemConfig.getInstance().setPassword(result);
        activity.finish();
    }
}
