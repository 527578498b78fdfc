/*
 * Two notifications from digital zoom: when it starts and when it ends.
 */
package com.welvaren.cctv.ui.control.liveview;

/**
 * Told when digital zoom starts and ends.
 */
public interface ZoomCallback {
    void onZoomStart();

    void onZoomEnd();
}
