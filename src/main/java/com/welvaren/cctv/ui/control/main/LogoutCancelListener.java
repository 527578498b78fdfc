/*
 * Negative-button handler of the logout prompt; it cancels the dialog and nothing else.
 */
package com.welvaren.cctv.ui.control.main;

import android.content.DialogInterface;

/**
 * Cancelling the logout only closes the prompt.
 */
class LogoutCancelListener implements DialogInterface.OnClickListener {
    final RootActivity activity;

    LogoutCancelListener(RootActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
