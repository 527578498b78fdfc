/*
 * Forwards every touch to an optional GestureDetector and, while an OnZoomListener is set, turns
 * pinches and one-finger drags into zoom calls. zoom clamps the scale and centre and reports them,
 * and both gestures start from the scale and centre kept from the previous call.
 */
package com.welvaren.cctv.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceView;

/**
 * A window's video surface. Taps go to its gesture detector; while a zoom listener is set, pinches
 * and drags report the zoomed view region to it.
 */
public class CustomSurfaceView extends SurfaceView {
    public interface OnZoomListener {
        /** scale >= 1 is the zoom factor, centerX/centerY the shown centre in view pixels. */
        void onZoom(float scale, float centerX, float centerY);
    }

    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;
    private OnZoomListener zoomListener;
    private float scale = 1f;
    /**
     * -1 means there is no zoom centre yet, so a drag starts from the middle of the view.
     */
    private float centerX = -1, centerY = -1;
    private float lastX, lastY;

    public CustomSurfaceView(Context context) {
        super(context);
    }

    public CustomSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGestureDetector(GestureDetector detector) {
        this.gestureDetector = detector;
    }

    public void setOnZoomListener(OnZoomListener listener) {
        this.zoomListener = listener;
        // A new listener starts unzoomed; the ScaleGestureDetector is made once, on the first
        // non-null listener, and kept afterwards.
        scale = 1f;
        centerX = centerY = -1;
        if (listener != null && scaleDetector == null) {
            scaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector d) {
                    // Multiplies onto the current scale, so a pinch of factor 1.5 at scale 2 asks
                    // for scale 3.
                    zoom(scale * d.getScaleFactor(), d.getFocusX(), d.getFocusY());
                    return true;
                }
            });
        }
    }

    /**
     * Clamps the scale to 1..8 and the centre so the shown region stays inside the view.
     */
    public void zoom(float newScale, float cx, float cy) {
        if (zoomListener == null) {
            return;
        }
        scale = Math.max(1f, Math.min(8f, newScale));
        // For an 800x400 view at scale 2, the half region is 200x100, so a centre of (50, 390)
        // becomes (200, 300) and the shown area stays inside the view.
        float halfW = getWidth() / (2 * scale), halfH = getHeight() / (2 * scale);
        centerX = Math.max(halfW, Math.min(getWidth() - halfW, cx));
        centerY = Math.max(halfH, Math.min(getHeight() - halfH, cy));
        zoomListener.onZoom(scale, centerX, centerY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(event);
        }
        if (zoomListener != null) {
            // scaleDetector is never null here, because setting a non-null listener always creates
            // it.
            scaleDetector.onTouchEvent(event);
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                lastX = event.getX();
                lastY = event.getY();
            } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1 && scale > 1f) {
                // Dragging pans only when zoomed in with one finger; the finger's move is divided
                // by the scale, so a 100 px drag to the right at scale 2 moves the centre 50 px to
                // the left.
                float cx = centerX < 0 ? getWidth() / 2f : centerX, cy = centerY < 0 ? getHeight() / 2f : centerY;
                zoom(scale, cx - (event.getX() - lastX) / scale, cy - (event.getY() - lastY) / scale);
                lastX = event.getX();
                lastY = event.getY();
            }
        }
        // Returning true keeps the later events of the gesture coming to this view.
        return true;
    }
}
