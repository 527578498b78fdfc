/*
 * Ties digital zoom start and end to the panel state and status text of the fragment.
 */
package com.welvaren.cctv.ui.control.liveview;

import com.welvaren.cctv.R;

/**
 * Zoom start closes the other panels and names the mode; zoom end returns to live view.
 */
class DigitalZoomListener implements ZoomCallback {
    final LiveViewFragment fragment;

    DigitalZoomListener(LiveViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onZoomStart() {
        // Quality and PTZ are closed first so that only one of the three modes is active.
        fragment.closeQualityPanel();
        fragment.closePtzPanel();
        fragment.controls.setLiveViewMode(false);
        fragment.showStatusText(false, R.string.kDigitalZooming);
    }

    @Override
    public void onZoomEnd() {
        // The end only restores live view mode and text; the closed panels stay closed.
        fragment.controls.setLiveViewMode(true);
        fragment.showStatusText(true, R.string.kLiveView);
    }
}
