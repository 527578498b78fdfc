/*
 * Forwards the quality panel's callbacks to the LiveViewFragment it was given. The select and
 * release handlers mirror each other: one switches live-view mode and the status text off, and the
 * other switches them back on.
 */
package com.welvaren.cctv.ui.control.liveview;

import com.welvaren.cctv.R;
import com.welvaren.cctv.ui.control.liveview.quality.QualityCallback;

/**
 * A quality change replays the window; the open panel closes PTZ and zoom and names the mode.
 */
class QualityControlListener implements QualityCallback {
    final LiveViewFragment fragment;

    QualityControlListener(LiveViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.refreshCurrentWindow();
    }

    @Override
    public void onChannelSelected(ChannelWindow channel) {
        fragment.closePtzPanel();
        fragment.closeDigitalZoom();
        // Live-view mode is what WindowManager2 checks before it allows page flings, window drags
        // and channel picking on empty windows.
        fragment.controls.setLiveViewMode(false);
        fragment.showStatusText(false, R.string.kImageQuality);
    }

    @Override
    public void onChannelReleased(ChannelWindow channel) {
        // Restores the mode and status that onChannelSelected cleared; PTZ and digital zoom are
        // not reopened.
        fragment.controls.setLiveViewMode(true);
        fragment.showStatusText(true, R.string.kLiveView);
        fragment.showLiveViewBar();
    }
}
