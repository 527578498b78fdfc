/*
 * Callback that WindowManager2 calls before it stops, empties, replays or swaps a window.
 */
package com.welvaren.cctv.ui.control.liveview;

/**
 * Told when a window's channel is about to change or stop.
 */
public interface WindowCallback {
    void onWindowChanged(ChannelWindow window);
}
