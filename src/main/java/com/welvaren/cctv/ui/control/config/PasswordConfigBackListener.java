/*
 * Back button handler of the password settings screen; a click finishes PasswordConfigActivity and
 * nothing else.
 */
package com.welvaren.cctv.ui.control.config;

import android.view.View;

class PasswordConfigBackListener implements View.OnClickListener {
    final PasswordConfigActivity activity;

    PasswordConfigBackListener(PasswordConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
