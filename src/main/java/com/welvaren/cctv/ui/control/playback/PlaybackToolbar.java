/*
 * Mirrors this playback toolbar onto a second Toolbar. Selection, enabled state and refreshes set
 * here are repeated on the twin, and taps on the twin are replayed as clicks on the matching item
 * here. Controllers therefore only ever touch this bar.
 */
package com.welvaren.cctv.ui.control.playback;

import android.content.Context;
import android.util.AttributeSet;

import com.welvaren.cctv.ui.component.MenuItem;
import com.welvaren.cctv.ui.component.Toolbar;
import com.welvaren.cctv.ui.component.ToolbarAction;
import com.welvaren.cctv.ui.component.ToolbarItemListener;

/**
 * The playback toolbar the controllers drive. Item states are copied to the full-screen row, and
 * taps on that row reach the same listeners, so both rows stay in step.
 */
public class PlaybackToolbar extends Toolbar implements ToolbarItemListener {
    /**
     * Null until setTwin runs; every override checks it, so the bar also works alone.
     */
    private Toolbar twin;

    public PlaybackToolbar(Context context) {
        super(context);
    }

    public PlaybackToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTwin(Toolbar twin) {
        this.twin = twin;
        // This bar becomes the twin's item listener, which is how twin taps reach onItemSelected.
        twin.addItemListener(this);
    }

    /** A tap on the full-screen row acts as a tap on this row's item. */
    @Override
    public void onItemSelected(MenuItem item) {
        // Matched by ToolbarAction; an item with no counterpart here gives null and the tap is
        // dropped.
        MenuItem own = getItemView(item.getItemData().getAction());
        if (own != null) {
            // Runs this bar's own click handling, so a twin tap behaves like a tap here, and any
            // state this sets is copied back to the twin through the overrides below.
            onClick(own);
        }
    }

    @Override
    public void setSelected(ToolbarAction action, boolean selected) {
        super.setSelected(action, selected);
        if (twin != null) {
            twin.setSelected(action, selected);
        }
    }

    @Override
    public void setEnabled(ToolbarAction action, boolean enabled) {
        super.setEnabled(action, enabled);
        if (twin != null) {
            twin.setEnabled(action, enabled);
        }
    }

    @Override
    public void refresh() {
        super.refresh();
        if (twin != null) {
            twin.refresh();
        }
    }
}
