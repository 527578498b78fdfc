/*
 * Sends a tap on a child row of the quality list to the activity's selectItem, with the row's
 * group and child positions.
 */
package com.welvaren.cctv.ui.control.liveview.quality;

import android.view.View;
import android.widget.ExpandableListView;

class ChildClickListener implements ExpandableListView.OnChildClickListener {
    final CustomQualityActivity activity;

    ChildClickListener(CustomQualityActivity activity) {
        this.activity = activity;
    }

    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        activity.selectItem(groupPosition, childPosition);
        // Returning false reports the click as not handled.
        return false;
    }
}
