/*
 * Holds one expandable group of the quality list: a title, the value currently shown for it, its
 * QualityType, and a raw list of child entries that QualityListAdapter casts to QualityItem.
 */
package com.welvaren.cctv.ui.control.liveview.quality;

import java.util.ArrayList;

public class QualityGroup {
    private QualityType type;
    private String title = "";
    private String value = "";
    private int index = -1;
    private ArrayList children = new ArrayList();

    public QualityGroup(String title, String value, QualityType type, ArrayList children) {
        this.title = title;
        this.type = type;
        // The list is stored by reference, so changes the caller makes to it later show up through
        // getChildren.
        this.children = children;
        this.value = value;
    }

    public QualityType getType(){
        return type;
    }
    public String getTitle(){
        return title;
    }
    public String getValue(){
        return value;
    }
    public ArrayList getChildren(){
        return children;
    }
}
