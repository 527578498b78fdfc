/*
 * Posted through the fragment's UI handler after image quality settings were applied without a
 * stream type change, so playback restarts later.
 */
package com.welvaren.cctv.ui.control.liveview;

import com.welvaren.cctv.ui.control.util.LiveViewUtils;

class DeferredWindowUpdate implements Runnable {
    final LiveViewFragment fragment;
    final ChannelWindow window;

    DeferredWindowUpdate(LiveViewFragment fragment, ChannelWindow window) {
        this.fragment = fragment;
        this.window = window;
    }

    @Override
    public void run() {
        // Restarts with the window's current channel and stream info, which now hold the new
        // quality values.
        LiveViewUtils.restartPlay(window, window.getChannelInfo(),window.getStreamInfo());
    }
}
