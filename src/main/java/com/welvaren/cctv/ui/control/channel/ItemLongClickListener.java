/*
 * Long-press handler of the channel list that turns the pressed row into its group and hands
 * favorite groups to the activity's delete request.
 */
package com.welvaren.cctv.ui.control.channel;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import com.welvaren.cctv.ui.control.channel.model.ChannelGroup;

/**
 * A long press on a favorite group asks to delete it.
 */
class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final ChannelListActivity activity;

    ItemLongClickListener(ChannelListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        long packed = ((ExpandableListView) parent).getExpandableListPosition(position);
        // Rows outside the groups and children, such as headers, give no position and are left to
        // default handling.
        if (ExpandableListView.getPackedPositionType(packed) == ExpandableListView.PACKED_POSITION_TYPE_NULL)
            return false;
        // A child row resolves to its group too, so long-pressing a channel inside a favorite also
        // asks to delete the whole favorite.
        int group = ExpandableListView.getPackedPositionGroup(packed);
        Object target = activity.channelGroups.get(group);
        if (target instanceof ChannelGroup) {
            ChannelListActivity.requestDeleteFavorite(activity, (ChannelGroup) target);
            return true;
        }
        // Returning false lets the press fall through for device groups.
        return false;
    }
}
