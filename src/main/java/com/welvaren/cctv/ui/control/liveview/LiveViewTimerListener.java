/*
 * Receives the landscape bar timeout from LiveViewTimer on the main thread.
 */
package com.welvaren.cctv.ui.control.liveview;

/**
 * Told on the UI thread when the landscape bar timer runs out.
 */
public interface LiveViewTimerListener {
    void onLiveViewStopped();
}
