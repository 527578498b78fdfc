/*
 * Callback run for a window dragged out of the grid, before its channel and stream are cleared.
 */
package com.welvaren.cctv.ui.control.liveview;

/**
 * Told when a window is removed from live view.
 */
public interface WindowRemoveCallback {
    void onWindowRemove(ChannelWindow window);
}
