/*
 * A TextView that shows an icon above a label and holds the action and icon in an ItemData, which
 * setIcon keeps up to date.
 */
package com.welvaren.cctv.ui.component;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * One toolbar item: an icon over the word of its action.
 */
public class MenuItem extends TextView {
    public static class ItemData {
        private final ToolbarAction action;
        private int iconResId;

        public ItemData(ToolbarAction action, int iconResId) {
            this.action = action;
            this.iconResId = iconResId;
        }

        public ToolbarAction getAction() {
            return action;
        }

        public int getIconResId() {
            return iconResId;
        }
    }

    private final ItemData itemData;

    public MenuItem(Context context, ToolbarAction action, int iconResId) {
        super(context);
        this.itemData = new ItemData(action, iconResId);
        setIcon(iconResId);
        // action.name() becomes the content description and the action's label field becomes the
        // text, sized 10 sp and centred.
        setContentDescription(action.name());
        setText(action.label);
        setTextSize(10);
        setGravity(Gravity.CENTER);
    }

    public ItemData getItemData() {
        return itemData;
    }

    public void setIcon(int iconResId) {
        // ItemData's iconResId is private, but the outer class may write it; storing it here keeps
        // getItemData in step with the top icon that is drawn.
        itemData.iconResId = iconResId;
        setCompoundDrawablesWithIntrinsicBounds(0, iconResId, 0, 0);
    }
}
