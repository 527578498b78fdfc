/*
 * Selection callback set on the container in bindListeners; each change recolours the window
 * through highlightWindow, and a newly selected window that plays is also passed to the quality
 * panel while it is active.
 */
package com.welvaren.cctv.ui.control.liveview;

class WindowStateListener implements WindowStateCallback {
    final LiveViewFragment fragment;

    WindowStateListener(LiveViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onWindowStateChanged(ChannelWindow window, boolean selected) {
        fragment.highlightWindow(selected, window);
        if (selected && window.getPlayState() == PlayState.PLAYING && fragment.qualityControl.isActive()) {
            fragment.qualityControl.onLiveViewChanged(window);
        }
    }
}
