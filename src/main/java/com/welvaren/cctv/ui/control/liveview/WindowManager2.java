/*
 * Owns the 16 ChannelWindow objects and controls their placement and lifecycle on the live view
 * screen. Each window's surface feeds a GestureDetector, whose WindowGestures turn touches into
 * selection, channel picking, page flips and drags; lifting the finger during a drag goes to
 * dropAt. setPage is the hub: it lays out the visible page, stops windows that left it, and starts
 * stored channels on the rest, matching each MemoryChannel by its sort order. Listeners hear of
 * selection and play state through windowStateListener, of impending changes through
 * windowListener, and of removals through removeCallbacks.
 */
package com.welvaren.cctv.ui.control.liveview;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.welvaren.cctv.app.settings.SystemConfig;
import com.welvaren.cctv.channel.memory.MemoryChannelManager;
import com.welvaren.cctv.entity.MemoryChannel;
import com.welvaren.cctv.ui.component.PanelCloseCallback;
import com.welvaren.cctv.ui.control.util.LiveViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The live view windows: 16 windows in pages of columns x columns (the window mode). Window i plays
 * the stored channel whose sort order is i while its page shows. A tap selects a window, a fling
 * turns the page, a long press drags a window onto another (they swap) or out of the grid (it is
 * removed).
 */
public class WindowManager2 {
    /**
     * Fixed window count. Serial numbers run from 0 to 15 and serve as indexes into windows and as
     * stored channel sort orders.
     */
    public static final int WINDOW_COUNT = 16;
    private final ControlPanels controls;
    private final ArrayList<ChannelWindow> windows = new ArrayList<ChannelWindow>();
    private ViewGroup layout;
    /**
     * Columns chosen by the user, clamped to 1..4 and kept in SystemConfig.
     */
    private int windowMode;
    /**
     * Columns used by the last layoutWindows call, which may be 1 in single-window view while
     * windowMode is larger. Paging and hit tests use this value, not windowMode.
     */
    private int columns = 1;
    /**
     * Zero-based page; the windows from page*columns*columns up to the next page's first serial
     * are on screen.
     */
    private int page = 0;
    /**
     * Serial of the selected window; selectWindow rejects anything outside 0..15.
     */
    private int currentIndex = 0;
    /**
     * The window being dragged after a long press, or null when no drag is in progress.
     */
    private ChannelWindow dragging;
    private WindowDragCallback dragCallback;
    private final ArrayList<WindowRemoveCallback> removeCallbacks = new ArrayList<WindowRemoveCallback>();
    private WindowCallback windowListener;
    private PanelCloseCallback panelCloseListener;
    private WindowStateCallback windowStateListener;

    public WindowManager2(ControlPanels controls) {
        this.controls = controls;
        controls.setWindowContainer(this);
        // A stored value outside 1..4 is clamped; for example, 0 becomes 1 and 9 becomes 4.
        windowMode = Math.max(1, Math.min(4, SystemConfig.getInstance().getWindowMode()));
        for (int i = 0; i < WINDOW_COUNT; i++) {
            final ChannelWindow window = new ChannelWindow(controls.getContext(), i);
            // Each window gets its own detector and listener, so every gesture knows which window
            // was touched.
            final GestureDetector detector = new GestureDetector(controls.getContext(), new WindowGestures(window));
            window.getWindowView().getSurfaceView().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    detector.onTouchEvent(event);
                    // A drag ends when the finger lifts. The drop point uses raw screen
                    // coordinates because the finger may have left this window.
                    if (dragging != null && event.getActionMasked() == MotionEvent.ACTION_UP) {
                        dropAt(event.getRawX(), event.getRawY());
                    }
                    // Returning false lets the surface view still handle the event itself.
                    return false;
                }
            });
            windows.add(window);
        }
    }

    private class WindowGestures extends GestureDetector.SimpleOnGestureListener {
        private final ChannelWindow window;

        WindowGestures(ChannelWindow window) {
            this.window = window;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Selection happens on every touch down, before a tap, long press or fling is
            // recognised.
            selectWindow(window.getWindowSerial());
            return true;
        }

        /** A tap on an empty window picks a channel for it. */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Works only in live-view mode, and the tap is not consumed.
            if (window.getChannelInfo() == null && controls.isLiveViewMode()) {
                controls.getFragment().openChannelList(window.getWindowSerial());
            }
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            // startDrag applies the drag callback's veto, so a long press does not always start a
            // drag.
            startDrag(window);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
            // Only a mostly horizontal fling turns the page, and not during a drag or outside
            // live-view mode.
            if (dragging == null && controls.isLiveViewMode() && Math.abs(vx) > Math.abs(vy)) {
                int pages = getPageCount();
                // A leftward fling (vx < 0) moves forward and a rightward one moves back, wrapping
                // around. With 4 pages, page 3 goes to 0 and page 0 goes back to 3; adding pages -
                // 1 keeps the sum non-negative before the modulo.
                setPage((page + (vx < 0 ? 1 : pages - 1)) % pages);
                return true;
            }
            return false;
        }
    }

    public List<ChannelWindow> getWindows() {
        // Returns the field itself, not a copy.
        return windows;
    }

    public ChannelWindow getCurrentWindow() {
        return windows.get(currentIndex);
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public int getPageCount() {
        // Integer division: 1 column gives 16 pages, 2 columns give 4, 3 give 16 / 9 = 1, and 4
        // give 1.
        return WINDOW_COUNT / (columns * columns);
    }

    public int getWindowMode() {
        return windowMode;
    }

    /** The columns of the grid; 1 shows one window per page. The choice is kept in the settings. */
    public void setWindowMode(int mode) {
        windowMode = Math.max(1, Math.min(4, mode));
        SystemConfig.getInstance().setWindowMode(windowMode);
        controls.setWindowLayout(windowMode);
        // Keeps the page that holds the selected window; for example, index 6 with 2 columns is
        // page 6 / 4 = 1. setPage then restarts that page.
        setPage(currentIndex / (columns * columns));
    }

    public int buildWindowLayout(boolean singleWindow) {
        // Single-window view always asks for one column; otherwise the user's mode is used.
        return singleWindow ? 1 : windowMode;
    }

    public void setLayout(ViewGroup layout) {
        this.layout = layout;
        // All 16 views sit in the layout at once; layoutWindows decides which are visible.
        attachWindows();
    }

    void attachWindows() {
        if (layout == null) {
            return;
        }
        for (ChannelWindow w : windows) {
            View v = w.getWindowView();
            // A view can have only one parent, so it is detached from any previous parent before
            // being added. A view already in this layout is left alone.
            if (v.getParent() != layout) {
                if (v.getParent() != null) {
                    ((ViewGroup) v.getParent()).removeView(v);
                }
                layout.addView(v);
            }
        }
    }

    /** Places the windows of the current page in a columns x columns grid and hides the others. */
    void layoutWindows(int cols) {
        // columns is recorded even when there is no layout yet, so page calculations stay correct
        // before the views exist.
        this.columns = cols;
        if (layout == null) {
            return;
        }
        int perPage = cols * cols;
        int width = layout.getWidth(), height = layout.getHeight();
        for (ChannelWindow w : windows) {
            int i = w.getWindowSerial();
            View v = w.getWindowView();
            // Off-page windows are GONE, so they take no space and receive no touches.
            if (i / perPage != page) {
                v.setVisibility(View.GONE);
                continue;
            }
            int pos = i % perPage;
            // Before the layout is measured its width is 0, so windows fill it until a later pass
            // gives real cells.
            FrameLayout.LayoutParams lp = width > 0
                    ? new FrameLayout.LayoutParams(width / cols, height / cols)
                    : new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Example: 2 columns in 800 x 600 on page 1. Window 6 has pos 2, so it goes to column
            // 0, row 1, in a 400 x 300 cell at left 0, top 300.
            lp.leftMargin = width / cols * (pos % cols);
            lp.topMargin = height / cols * (pos / cols);
            v.setLayoutParams(lp);
            v.setVisibility(View.VISIBLE);
        }
    }

    public void refresh() {
        layoutWindows(columns);
    }

    public void selectWindow(int index) {
        if (index < 0 || index >= WINDOW_COUNT) {
            return;
        }
        // The old window is told it lost selection only if the index really changed. The new one
        // is always told, so reselecting sends the selected notice again.
        ChannelWindow old = getCurrentWindow();
        currentIndex = index;
        if (windowStateListener != null) {
            if (old != getCurrentWindow()) {
                windowStateListener.onWindowStateChanged(old, false);
            }
            windowStateListener.onWindowStateChanged(getCurrentWindow(), true);
        }
    }

    /**
     * Shows a page: windows leaving the screen stop, windows on it play their stored channels, and
     * the selection moves onto the page.
     */
    public void setPage(int newPage) {
        int perPage = columns * columns;
        // Out-of-range pages are clamped; with 4 pages, -1 becomes 0 and 7 becomes 3.
        page = Math.max(0, Math.min(getPageCount() - 1, newPage));
        layoutWindows(columns);
        // The stored list is read once per call; each window looks up the entry whose sort order
        // equals its serial.
        ArrayList stored = MemoryChannelManager.getInstance().getChannels();
        for (ChannelWindow w : windows) {
            if (w.getWindowSerial() / perPage != page) {
                stopWindow(w);
                continue;
            }
            MemoryChannel ch = findStored(stored, w.getWindowSerial());
            // A window restarts when it is idle or failed, has no channel, or shows a different
            // stored entry (compared by reference). A window already playing the same entry keeps
            // running.
            if (ch != null && (w.getPlayState() == PlayState.IDLE || w.getPlayState() == PlayState.FAILED
                    || w.getChannelInfo() == null || w.getChannelInfo().getMemoryChannel() != ch)) {
                stopWindow(w);
                LiveViewUtils.startPlay(w, ch, this);
            } else if (ch == null && w.getChannelInfo() != null) {
                stopWindow(w);
                w.setChannelInfo(null);
                LiveViewUtils.showWindowText(w);
            }
        }
        // If the selection is now off screen it moves to the page's first window; for example,
        // page 1 with 2 columns selects window 4.
        if (currentIndex / perPage != page) {
            selectWindow(page * perPage);
        }
    }

    private static MemoryChannel findStored(ArrayList stored, int index) {
        for (Object o : stored) {
            // Linear scan; if two entries share a sort order, the first in list order wins.
            if (((MemoryChannel) o).getSortOrder() == index) {
                return (MemoryChannel) o;
            }
        }
        return null;
    }

    /**
     * Plays a channel in a window; null replays the window's own channel. A channel replacing
     * another drops the other from the stored list.
     */
    public void playChannel(ChannelWindow window, MemoryChannel channel, boolean replay) {
        if (windowListener != null) {
            // The listener hears of the change before the window is stopped.
            windowListener.onWindowChanged(window);
        }
        stopWindow(window);
        // With no channel given and an empty window, nothing plays.
        if (channel == null) {
            if (window.getChannelInfo() != null) {
                LiveViewUtils.startPlay(window, window.getChannelInfo().getMemoryChannel(), this);
            }
            return;
        }
        // The replaced entry is removed from storage, so it does not keep claiming this window's
        // sort order. Replaying the same entry keeps it.
        if (window.getChannelInfo() != null && window.getChannelInfo().getMemoryChannel() != channel) {
            MemoryChannelManager.getInstance().removeChannel(window.getChannelInfo().getMemoryChannel());
        }
        // The sort order ties the entry to this window, which is how setPage finds it again.
        channel.setSortOrder(window.getWindowSerial());
        LiveViewUtils.startPlay(window, channel, this);
    }

    /** The stored channel is moving to another window: its old window stops and is emptied. */
    public void assignChannel(MemoryChannel origin) {
        // A sort order outside 0..15 means the entry is on no window, so only storage is updated.
        ChannelWindow old = origin.getSortOrder() >= 0 && origin.getSortOrder() < WINDOW_COUNT ? windows.get(origin.getSortOrder()) : null;
        // The entry leaves storage first, so a later setPage finds nothing for the old window.
        MemoryChannelManager.getInstance().removeChannel(origin);
        if (old != null) {
            removeFromWindow(old);
        }
    }

    private void removeFromWindow(ChannelWindow w) {
        // Unlike stopWindow, this tells the listener even when the window is not recording.
        if (windowListener != null) {
            windowListener.onWindowChanged(w);
        }
        stopWindow(w);
        w.setChannelInfo(null);
        // Stream info is cleared too, so record and sound checks treat the window as having no
        // stream.
        w.setStreamInfo(null);
        LiveViewUtils.showWindowText(w);
    }

    private void stopWindow(ChannelWindow w) {
        // An idle window is skipped entirely, so stopping it twice sends no second notice.
        if (w.getPlayState() != PlayState.IDLE) {
            // Only a recording window is announced here, and before its playback stops.
            if (windowListener != null && w.getStreamInfo() != null && w.getStreamInfo().isRecording()) {
                windowListener.onWindowChanged(w);
            }
            LiveViewUtils.stopPlay(w);
            notifyStateChanged(w);
        }
    }

    public void notifyStateChanged(ChannelWindow w) {
        if (windowStateListener != null) {
            // The selected flag tells whether w is the selected window; it does not signal a
            // change in selection.
            windowStateListener.onWindowStateChanged(w, w == getCurrentWindow());
        }
    }

    public void stopAll() {
        // All 16 windows stop, including those on other pages.
        for (ChannelWindow w : windows) {
            stopWindow(w);
        }
    }

    /** Plays again the windows of the current page. */
    public void resumeAll() {
        // Re-entering the same page restarts its windows under setPage's rules.
        setPage(page);
    }

    public boolean isReady() {
        return LiveViewUtils.isIdle();
    }

    public void stopRecord(ChannelWindow window) {
        LiveViewUtils.stopRecord(window);
    }

    public void setWindowListener(WindowCallback listener) {
        this.windowListener = listener;
    }

    public void setPanelCloseListener(PanelCloseCallback listener) {
        this.panelCloseListener = listener;
    }

    public void setWindowStateListener(WindowStateCallback listener) {
        this.windowStateListener = listener;
    }

    void setDragCallback(WindowDragCallback callback) {
        this.dragCallback = callback;
    }

    void addRemoveCallback(WindowRemoveCallback callback) {
        removeCallbacks.add(callback);
    }

    public boolean canDrag(ChannelWindow window) {
        // Empty windows, and any window outside live-view mode, cannot be dragged.
        return controls.isLiveViewMode() && window.getChannelInfo() != null;
    }

    public boolean canDrop(ChannelWindow window) {
        // The drop target must be a different window from the one being dragged.
        return dragging != null && window != dragging;
    }

    public void startDrag(ChannelWindow window) {
        // Without a drag callback, any window can be dragged, even an empty one.
        if (dragCallback == null || dragCallback.canDrag(window)) {
            dragging = window;
        }
    }

    public void cancelDrag() {
        dragging = null;
    }

    /** Drops the dragged window at a screen point: on another window they swap, outside the grid it is removed. */
    void dropAt(float rawX, float rawY) {
        int[] loc = new int[2];
        layout.getLocationOnScreen(loc);
        // Screen coordinates are made relative to the grid's top-left corner.
        float x = rawX - loc[0], y = rawY - loc[1];
        // A point outside the grid on any side counts as a drop outside, which removes the window.
        if (x < 0 || y < 0 || x >= layout.getWidth() || y >= layout.getHeight()) {
            dropOutside();
            return;
        }
        // Example: 2 columns, 800 x 600, point (500, 100). col = 1000 / 800 = 1 and row = 200 /
        // 600 = 0, so on page 1 the target is 4 + 0 + 1 = 5.
        int col = (int) (x * columns / layout.getWidth()), row = (int) (y * columns / layout.getHeight());
        dropOn(windows.get(page * columns * columns + row * columns + col));
    }

    public void dropOn(ChannelWindow target) {
        ChannelWindow source = dragging;
        // A drop on the same window, or with no drag under way, just ends the drag.
        if (source == null || target == source) {
            cancelDrag();
            return;
        }
        // A refused drop calls onDragCancelled and returns before anything moves.
        if (dragCallback != null && !dragCallback.canDrop(target)) {
            dragCallback.onDragCancelled();
            return;
        }
        dragging = null;
        // Both channels are captured here because clearing the windows below drops them.
        WindowChannel a = source.getChannelInfo(), b = target.getChannelInfo();
        if (windowListener != null) {
            windowListener.onWindowChanged(source);
            windowListener.onWindowChanged(target);
        }
        // Both windows are stopped and emptied before either restarts, so the swap starts from two
        // idle windows.
        stopWindow(source);
        stopWindow(target);
        source.setChannelInfo(null);
        target.setChannelInfo(null);
        // Each channel's sort order moves to its new window before it plays there. If the target
        // was empty, the source shows its placeholder text.
        if (b != null) {
            LiveViewUtils.moveChannel(b.getMemoryChannel(), source.getWindowSerial());
            LiveViewUtils.startPlay(source, b.getMemoryChannel(), this);
        } else {
            LiveViewUtils.showWindowText(source);
        }
        if (a != null) {
            LiveViewUtils.moveChannel(a.getMemoryChannel(), target.getWindowSerial());
            LiveViewUtils.startPlay(target, a.getMemoryChannel(), this);
        }
        // The selection follows the dragged channel to its new window.
        selectWindow(target.getWindowSerial());
    }

    public void dropOutside() {
        ChannelWindow source = dragging;
        // dragging is cleared first, so any further drop call returns at once.
        dragging = null;
        if (source == null) {
            return;
        }
        // Remove callbacks run while the window still has its channel and stream, so RecordControl
        // can still see that it is recording.
        for (WindowRemoveCallback c : removeCallbacks) {
            c.onWindowRemove(source);
        }
        if (source.getChannelInfo() != null) {
            MemoryChannelManager.getInstance().removeChannel(source.getChannelInfo().getMemoryChannel());
        }
        removeFromWindow(source);
        // The emptied window is reselected, which sends the state listener a selected notice for
        // it.
        selectWindow(source.getWindowSerial());
    }
}
