/*
 * Click handler on the password settings screen that starts PasswordEditActivity with
 * PasswordMode.MODIFY under the extra "password_mode", where saving needs the old password and a
 * new one typed twice.
 */
package com.welvaren.cctv.ui.control.config;

import android.content.Intent;
import android.view.View;

import com.welvaren.cctv.common.config.PasswordMode;

class PasswordModifyListener implements View.OnClickListener {
    final PasswordConfigActivity activity;

    PasswordModifyListener(PasswordConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, PasswordEditActivity.class);
        intent.putExtra("password_mode", PasswordMode.MODIFY);
        activity.startActivity(intent);
    }
}
