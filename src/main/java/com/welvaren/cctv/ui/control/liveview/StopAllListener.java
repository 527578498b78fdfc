/*
 * Carries out the stop-all toggle on the fragment's panels, toolbars and window manager.
 */
package com.welvaren.cctv.ui.control.liveview;

/**
 * Stop all: panels close, the toolbars reset and every window stops; off again, the page plays.
 */
class StopAllListener {
    final LiveViewFragment fragment;

    StopAllListener(LiveViewFragment fragment) {
        this.fragment = fragment;
    }

    void onActiveChanged(boolean active) {
        if (active) {
            fragment.closeQualityPanel();
            fragment.closePtzPanel();
            fragment.closeDigitalZoom();
            // Panels close and toolbars reset before any window stops. stopAll stops all 16
            // windows, not only the visible page.
            fragment.resetAllToolbars();
            fragment.windowManager.stopAll();
        } else {
            // resumeAll replays only the current page; windows on other pages stay stopped.
            fragment.windowManager.resumeAll();
        }
    }
}
