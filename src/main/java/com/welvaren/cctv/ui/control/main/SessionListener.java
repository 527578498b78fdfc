/*
 * Ezviz sign-in listener that recounts the menu badge whenever the sign-in state changes.
 */
package com.welvaren.cctv.ui.control.main;

import com.welvaren.cctv.business.state.EzvizState;
import com.welvaren.cctv.business.state.EzvizStateListener;

/**
 * The account's sign-in changed: the alarm badge is counted again on the menu's thread.
 */
class SessionListener implements EzvizStateListener {
    final MenuController controller;

    SessionListener(MenuController controller) {
        this.controller = controller;
    }

    @Override
    public void onStateChanged(EzvizState state) {
        // The refresh always runs on the controller's handler thread, whatever thread reports the
        // change.
        this.controller.handler.post(new Runnable() {
            @Override
            public void run() {
                controller.refreshBadge();
            }
        });
    }
}
