/*
 * Handles taps on channel rows in the channel list and passes the group and child positions on to
 * ChannelListActivity.
 */
package com.welvaren.cctv.ui.control.channel;

import android.view.View;
import android.widget.ExpandableListView;

/**
 * Window selection returns the tapped channel; otherwise the tap toggles it.
 */
class ChildClickListener implements ExpandableListView.OnChildClickListener {
    final ChannelListActivity activity;

    ChildClickListener(ChannelListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        if (activity.isWindowSelection)
            activity.selectChannelAndReturn(groupPosition, childPosition);
        else
            ChannelListActivity.requestToggleChannel(activity, groupPosition, childPosition);
        // Returning true marks the tap as handled, so the list does no default work for it.
        return true;
    }
}
