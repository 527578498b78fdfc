package com.welvaren.cctv.ui.component;

import android.content.Context;
import android.widget.ImageView;

/**
 * One toolbar item: an icon for an action.
 */
public class MenuItem extends ImageView {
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
        setContentDescription(action.name());
    }

    public ItemData getItemData() {
        return itemData;
    }

    public void setIcon(int iconResId) {
        itemData.iconResId = iconResId;
        setImageResource(iconResId);
    }
}
