/*
 * Gesture listener given to each window's surface view: a single tap confirmed as not part of a
 * double tap calls toggleLive, then returns the default result.
 */
package com.welvaren.cctv.ui.control.liveview;

import android.view.GestureDetector;
import android.view.MotionEvent;

class SurfaceTapListener extends GestureDetector.SimpleOnGestureListener {
    final LiveViewFragment fragment;

    SurfaceTapListener(LiveViewFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        fragment.toggleLive();
        return super.onSingleTapConfirmed(e);
    }
}
