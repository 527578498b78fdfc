/*
 * Lays out a fixed number of ChannelWindows in rows of a near-square grid and tracks which one is
 * selected. A single tap on a window's surface selects it, recolors the window backgrounds and
 * tells the fragment, which re-syncs the toolbar. Windows are looked up by index, and playback
 * events are matched to windows by their surface.
 */
package com.welvaren.cctv.ui.control.playback;

import android.content.Context;
import android.graphics.Color;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.welvaren.cctv.business.playback.event.PlaybackEvent;
import com.welvaren.cctv.ui.control.liveview.ChannelWindow;

import java.util.ArrayList;

/**
 * The playback windows in a square grid; a tap selects a window.
 */
public class PlaybackWindowContainer {
    private final ArrayList windows = new ArrayList();
    private final PlaybackFragment fragment;
    /**
     * Starts at 0, and only selectWindow changes it after checking the index, so it always names
     * an existing window when count is above 0.
     */
    private int currentIndex = 0;

    public PlaybackWindowContainer(PlaybackFragment fragment, LinearLayout layout, int count) {
        this.fragment = fragment;
        Context context = layout.getContext();
        // For example, a count of 4 gives 2 columns and 2 rows; a count of 5 gives 3 columns, with
        // rows of 3 and 2, where each of the last two windows is wider.
        int columns = (int) Math.ceil(Math.sqrt(count));
        LinearLayout row = null;
        for (int i = 0; i < count; i++) {
            // A new row starts every columns windows; i equals 0 starts the first one, so row is
            // never null below.
            if (i % columns == 0) {
                row = new LinearLayout(context);
                // Height 0 with weight 1 makes the rows share the height equally.
                layout.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
            }
            final ChannelWindow window = new ChannelWindow(context, i);
            row.addView(window.getWindowView(), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            window.getWindowView().getSurfaceView().setGestureDetector(new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // The serial handed to the constructor is the loop index i, so it doubles as
                    // the window's index.
                    selectWindow(window.getWindowSerial());
                    return true;
                }
            }));
            windows.add(window);
        }
        highlight();
    }

    public ArrayList getWindows() {
        return windows;
    }

    public ChannelWindow getWindow(int index) {
        // An index out of range gives null rather than throwing.
        return index >= 0 && index < windows.size() ? (ChannelWindow) windows.get(index) : null;
    }

    public ChannelWindow getCurrentWindow() {
        return getWindow(currentIndex);
    }

    public void selectWindow(int index) {
        if (getWindow(index) == null) {
            return;
        }
        currentIndex = index;
        highlight();
        fragment.onWindowSelected(getCurrentWindow());
    }

    private void highlight() {
        for (int i = 0; i < windows.size(); i++) {
            // The selected window's background is blue; all others are dark gray.
            getWindow(i).getWindowView().getWindowSurfaceViewBG().setBackgroundColor(i == currentIndex ? Color.BLUE : Color.DKGRAY);
        }
    }

    /** The window whose surface the event happened on, or null. */
    public ChannelWindow findWindow(PlaybackEvent event) {
        for (Object o : windows) {
            ChannelWindow window = (ChannelWindow) o;
            // Compared by reference: only the exact surface view counts.
            if (window.getWindowView().getSurfaceView() == event.getSurfaceView()) {
                return window;
            }
        }
        return null;
    }
}
