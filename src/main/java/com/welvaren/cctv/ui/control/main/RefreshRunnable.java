/*
 * Task that refreshes the alarm badge through the callback's controller.
 */
package com.welvaren.cctv.ui.control.main;

/**
 * Refreshes the alarm badge on the menu controller's thread.
 */
class RefreshRunnable implements Runnable {
    final FragmentCallback callback;

    RefreshRunnable(FragmentCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        this.callback.controller.refreshBadge();
    }
}
