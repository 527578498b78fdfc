/*
 * Keeps at most one quality group open. When a group expands, every other group index below the
 * adapter's group count is collapsed in the activity's list.
 */
package com.welvaren.cctv.ui.control.liveview.quality;

import android.widget.ExpandableListView;

class ExclusiveGroupExpandListener implements ExpandableListView.OnGroupExpandListener {
    final CustomQualityActivity activity;

    ExclusiveGroupExpandListener(CustomQualityActivity activity) {
        this.activity = activity;
    }

    public void onGroupExpand(int groupPosition) {
        for (int i = 0; i < activity.adapter.getGroupCount(); i++) {
            if (groupPosition != i) {
                activity.qualityList.collapseGroup(i);
            }
        }
    }
}
