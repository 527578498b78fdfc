/*
 * Relays PTZ panel open and close to the fragment's other panels, mode flag and status text.
 */
package com.welvaren.cctv.ui.control.liveview;

import com.welvaren.cctv.R;

/**
 * PTZ open closes the other panels and names the mode; closed, live view shows again.
 */
class PtzControlListener {
    final LiveViewFragment fragment;

    PtzControlListener(LiveViewFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Quality and digital zoom are closed first so that PTZ is the only active mode.
     */
    void onPtzOpened() {
        fragment.closeQualityPanel();
        fragment.closeDigitalZoom();
        fragment.controls.setLiveViewMode(false);
        fragment.showStatusText(false, R.string.kPtzControl);
    }

    void onPtzClosed() {
        fragment.controls.setLiveViewMode(true);
        fragment.showStatusText(true, R.string.kLiveView);
        // The live view bar is shown again on close, which the zoom listener does not do.
        fragment.showLiveViewBar();
    }
}
