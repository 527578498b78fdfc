/*
 * One selectable row of a quality group, holding its display name, its type, the index passed back
 * when chosen, and a selected flag.
 */
package com.welvaren.cctv.ui.control.liveview.quality;

public class QualityItem {
    private String name;
    private boolean selected = false;
    private QualityType type;
    /**
     * The constructor always overwrites this -1.
     */
    private int index = -1;

    public QualityItem(QualityType type, int index, String name) {
        this.type = type;
        this.index = index;
        this.name = name;
    }

    public void setSelected(boolean flag) {
        this.selected = flag;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public int getIndex() {
        return this.index;
    }

    public String getName() {
        return this.name;
    }
}
