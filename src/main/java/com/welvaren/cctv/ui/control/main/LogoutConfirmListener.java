/*
 * Positive-button handler of the logout prompt; it starts the chain in which the fragments stop
 * their work before the activity logs out.
 */
package com.welvaren.cctv.ui.control.main;

import android.content.DialogInterface;

/**
 * Confirming the logout shows the progress, then lets the fragments stop their work; the live
 * fragment ends the chain in onExitFinished, which logs out.
 */
class LogoutConfirmListener implements DialogInterface.OnClickListener {
    final RootActivity activity;

    LogoutConfirmListener(RootActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The prompt closes before the progress is shown.
        dialog.dismiss();
        this.activity.showLogoutProgress();
        this.activity.menuController.refreshFragments();
    }
}
