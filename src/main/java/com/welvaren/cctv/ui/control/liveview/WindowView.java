/*
 * Builds one grid window's stacked views in code and gives callers access to them. Children are
 * added bottom to top: the padded background holding the video surface, the record frame, the
 * centred message, the top info line and finally the PTZ frame. A later child covers an earlier
 * one and gets touches first. Only the record frame has a visibility setter here; callers show,
 * hide or style the other views through the getters.
 */
package com.welvaren.cctv.ui.control.liveview;

import android.content.Context;
import android.graphics.Color;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welvaren.cctv.R;
import com.welvaren.cctv.ui.component.CustomSurfaceView;

/**
 * The views of one window: a highlight frame around the video surface, the info line on top, a
 * message in the middle, the recording frame and the PTZ gesture frame over the picture.
 */
public class WindowView extends FrameLayout {
    /** Transparent frame over the picture that takes taps and swipes while PTZ is open. */
    public static class PtzFrame extends FrameLayout {
        private GestureDetector detector;

        public PtzFrame(Context context) {
            super(context);
        }

        public void setGestureDetector(GestureDetector detector) {
            this.detector = detector;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (detector != null) {
                detector.onTouchEvent(event);
            }
            return true;
        }
    }

    private final FrameLayout surfaceBg;
    private final CustomSurfaceView surfaceView;
    private final TextView infoText;
    private final TextView messageText;
    private final View recordFrame;
    private final PtzFrame ptzPopFrame;

    public WindowView(Context context) {
        super(context);
        // The outer padding of 2 px separates neighbouring windows in the grid.
        setPadding(2, 2, 2, 2);
        surfaceBg = new FrameLayout(context);
        // The 4 px inner padding lets surfaceBg's background show as a border around the surface.
        surfaceBg.setPadding(4, 4, 4, 4);
        // an empty window shows as a frame until it is first selected or left
        surfaceBg.setBackgroundResource(R.color.window_unselected_bg);
        addView(surfaceBg, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        surfaceView = new CustomSurfaceView(context);
        surfaceBg.addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        recordFrame = new View(context);
        // ARGB with alpha 0x40, roughly a quarter opaque, so the picture stays visible under the
        // red tint. It stays hidden until recording starts.
        recordFrame.setBackgroundColor(0x40FF0000);
        recordFrame.setVisibility(GONE);
        addView(recordFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        messageText = new TextView(context);
        messageText.setTextColor(Color.WHITE);
        messageText.setGravity(Gravity.CENTER);
        addView(messageText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        infoText = new TextView(context);
        infoText.setTextColor(Color.WHITE);
        infoText.setSingleLine(true);
        addView(infoText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        ptzPopFrame = new PtzFrame(context);
        // Hidden by default because, as the top child, it would otherwise block all touches to the
        // surface.
        ptzPopFrame.setVisibility(GONE);
        addView(ptzPopFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public CustomSurfaceView getSurfaceView() {
        return surfaceView;
    }

    public PtzFrame getPTZPopFrame() {
        return ptzPopFrame;
    }

    public View getWindowSurfaceViewBG() {
        return surfaceBg;
    }

    public TextView getWindowInfoText() {
        return infoText;
    }

    public TextView getMessageText() {
        return messageText;
    }

    public void setRecordFrameVisible(boolean visible) {
        recordFrame.setVisibility(visible ? VISIBLE : GONE);
    }
}
