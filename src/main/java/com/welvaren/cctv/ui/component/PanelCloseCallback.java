/*
 * Single-method callback run after a panel covering the windows closes.
 */
package com.welvaren.cctv.ui.component;

/**
 * Told when a panel over the windows is closed.
 */
public interface PanelCloseCallback {
    void onPanelClosed();
}
