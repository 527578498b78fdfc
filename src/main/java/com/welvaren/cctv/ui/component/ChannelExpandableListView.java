/*
 * Watches touch events for a downward pull that starts at the top of the list. It fires the
 * refresh callback once per pull, guarded by a refreshing flag that only stopRefresh clears.
 */
package com.welvaren.cctv.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView with pull to refresh: pulling down from the top of the list by more than
 * PULL_DISTANCE pixels starts one refresh, which lasts until stopRefresh().
 */
public class ChannelExpandableListView extends ExpandableListView {
    private static final int PULL_DISTANCE = 120;
    private RefreshCallback refreshCallback;
    private boolean refreshing = false;
    private float downY = -1;

    public ChannelExpandableListView(Context context) {
        super(context);
    }

    public ChannelExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshCallback(RefreshCallback callback) {
        this.refreshCallback = callback;
    }

    public void stopRefresh() {
        refreshing = false;
    }

    private boolean atTop() {
        // The list is at the top when the first item is shown and its top edge is not above the
        // padding; an empty list counts as at the top.
        return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // -1 marks a gesture that did not start at the top, so that gesture can never
                // trigger a refresh.
                downY = atTop() ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_UP:
                // Only the total vertical distance at release counts: down at y 50 and up at y 200
                // gives 150, which is more than 120, so the refresh fires; while refreshing is
                // true, further pulls are ignored.
                if (downY >= 0 && ev.getY() - downY > PULL_DISTANCE && !refreshing && refreshCallback != null) {
                    refreshing = true;
                    refreshCallback.onRefresh();
                }
                downY = -1;
                break;
            case MotionEvent.ACTION_CANCEL:
                downY = -1;
                break;
        }
        // The list always gets the event too, so scrolling and clicks keep working.
        return super.onTouchEvent(ev);
    }
}
