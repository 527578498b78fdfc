/*
 * Lays out MenuItem views side by side and sends each tap on an enabled item to every registered
 * listener, in the order they were added. Items are found again by their action, so the show,
 * enable and select helpers act on the first item with that action and do nothing when there is
 * none.
 */
package com.welvaren.cctv.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.welvaren.cctv.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of action items. Several controls share one toolbar, so listeners are added, and each
 * enabled item tap reaches all of them.
 */
public class Toolbar extends LinearLayout implements View.OnClickListener {
    private final ArrayList<MenuItem> items = new ArrayList<MenuItem>();
    private final ArrayList<ToolbarItemListener> listeners = new ArrayList<ToolbarItemListener>();

    public Toolbar(Context context) {
        super(context);
    }

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MenuItem addItem(ToolbarAction action, int iconResId) {
        return addItem(new MenuItem(getContext(), action, iconResId));
    }

    /**
     * Width 0 with weight 1 gives every visible item an equal share of the row. The toolbar also
     * becomes each item's click listener, which onClick relies on when it casts the view to
     * MenuItem.
     */
    public MenuItem addItem(MenuItem item) {
        item.setBackgroundResource(R.drawable.toolbar_item_bg);
        item.setOnClickListener(this);
        addView(item, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        items.add(item);
        return item;
    }

    public List<MenuItem> getItems() {
        return items;
    }

    /**
     * A listener already present, by equals, is ignored, so a control registered twice still gets
     * one call per tap.
     */
    public void addItemListener(ToolbarItemListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.isEnabled()) {
            // Iterates over a copy, so a listener that registers another listener during the call
            // does not break the loop.
            for (ToolbarItemListener l : new ArrayList<ToolbarItemListener>(listeners)) {
                l.onItemSelected((MenuItem) v);
            }
        }
    }

    public MenuItem getItemView(ToolbarAction action) {
        for (MenuItem item : items) {
            if (item.getItemData().getAction() == action) {
                return item;
            }
        }
        return null;
    }

    public void setSelected(ToolbarAction action, boolean selected) {
        MenuItem item = getItemView(action);
        if (item != null) {
            item.setSelected(selected);
        }
    }

    public boolean isItemSelected(ToolbarAction action) {
        MenuItem item = getItemView(action);
        return item != null && item.isSelected();
    }

    public void setEnabled(ToolbarAction action, boolean enabled) {
        MenuItem item = getItemView(action);
        if (item != null) {
            item.setEnabled(enabled);
        }
    }

    public void setItemVisible(ToolbarAction action, boolean visible) {
        MenuItem item = getItemView(action);
        if (item != null) {
            // GONE frees the slot, and the weights spread the remaining items across the whole
            // row.
            item.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void refresh() {
        invalidate();
    }
}
