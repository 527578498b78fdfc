/*
 * Switch handler on the password settings screen that starts PasswordEditActivity with mode CLOSE
 * when passwordEnabled is true and CREATE otherwise. Saving in CLOSE needs the current password,
 * and saving in CREATE needs a new one typed twice.
 */
package com.welvaren.cctv.ui.control.config;

import android.content.Intent;
import android.view.View;

import com.welvaren.cctv.common.config.PasswordMode;

/**
 * Off: set a password. On: confirm it to turn protection off.
 */
class PasswordSwitchListener implements View.OnClickListener {
    final PasswordConfigActivity activity;

    PasswordSwitchListener(PasswordConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, PasswordEditActivity.class);
        intent.putExtra("password_mode", activity.passwordEnabled ? PasswordMode.CLOSE : PasswordMode.CREATE);
        activity.startActivity(intent);
    }
}
