/*
 * One side-menu row: title and icon are fixed, and the selected flag can change.
 */
package com.welvaren.cctv.ui.control.main;

/**
 * One row of the side menu.
 */
class MenuEntry {
    private final String title;
    private final int iconResId;
    /**
     * The only mutable field; MenuAdapter reads it each time it draws the row.
     */
    private boolean selected;

    MenuEntry(String title, int iconResId, boolean selected) {
        this.title = title;
        this.iconResId = iconResId;
        this.selected = selected;
    }

    String getTitle() {
        return title;
    }

    int getIconResId() {
        return iconResId;
    }

    boolean isSelected() {
        return selected;
    }

    void setSelected(boolean selected) {
        this.selected = selected;
    }
}
