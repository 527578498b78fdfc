/*
 * Callback whose selected flag is true when the reported window is the selected one.
 */
package com.welvaren.cctv.ui.control.liveview;

/**
 * Told when a window is selected or deselected, or its play state changes.
 */
public interface WindowStateCallback {
    void onWindowStateChanged(ChannelWindow window, boolean selected);
}
