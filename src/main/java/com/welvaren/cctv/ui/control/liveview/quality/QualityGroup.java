package com.welvaren.cctv.ui.control.liveview.quality;

import java.util.ArrayList;

/**
 * One quality setting: its title, the text of its current value and its selectable options as
 * children.
 */
public class QualityGroup {
    private QualityType type;
    private String title = "";
    private String value = "";
    private int index = -1;
    private ArrayList children = new ArrayList();

    /**
     * The children list is stored as passed, not copied, so later changes by the caller show in
     * the adapter.
     */
    public QualityGroup(String t, String v, QualityType pType, ArrayList pChildren) {
        title = t;
        type = pType;
        children = pChildren;
        value = v;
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
