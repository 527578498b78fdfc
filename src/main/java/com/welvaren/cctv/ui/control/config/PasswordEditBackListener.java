/*
 * Back button handler of the password edit screen; a click finishes PasswordEditActivity without
 * saving.
 */
package com.welvaren.cctv.ui.control.config;

import android.view.View;

class PasswordEditBackListener implements View.OnClickListener {
    final PasswordEditActivity activity;

    PasswordEditBackListener(PasswordEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
