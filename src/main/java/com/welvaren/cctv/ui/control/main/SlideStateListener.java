/*
 * Notification that the menu pane has opened or closed.
 */
package com.welvaren.cctv.ui.control.main;

/**
 * Told when the menu pane opens or closes.
 */
public interface SlideStateListener {
    void onSlideChanged(boolean isOpen);
}
