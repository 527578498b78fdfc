/*
 * Group tap handler of the channel list that records the open group in the activity's
 * expandedGroupIndex, where -1 means none is open.
 */
package com.welvaren.cctv.ui.control.channel;

import android.view.View;
import android.widget.ExpandableListView;

/**
 * Keeps one group open at a time.
 */
class GroupClickListener implements ExpandableListView.OnGroupClickListener {
    final ChannelListActivity activity;

    GroupClickListener(ChannelListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        if (parent.isGroupExpanded(groupPosition)) {
            parent.collapseGroup(groupPosition);
            activity.expandedGroupIndex = -1;
        } else {
            // The index is checked against the group count first, since the list may have shrunk.
            // With group 2 open, tapping group 5 collapses 2, expands 5 and records 5.
            if (activity.expandedGroupIndex >= 0 && activity.expandedGroupIndex < activity.channelGroups.size())
                parent.collapseGroup(activity.expandedGroupIndex);
            parent.expandGroup(groupPosition);
            activity.expandedGroupIndex = groupPosition;
        }
        // Returning true stops the list's own toggle, which would otherwise undo this one.
        return true;
    }
}
