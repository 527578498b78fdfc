/*
 * Backs an ExpandableListView with a list of ChannelBase groups, where each child is one of the
 * group's ChannelBaseInfo entries. Rows are redrawn from the current checked flags whenever the
 * list asks for them. After flags change, the owner must notify the adapter so that the marks, and
 * the actions that tapped boxes report, catch up. Check changes go out only through the listener;
 * this adapter never changes a flag itself.
 */
package com.welvaren.cctv.ui.control.channel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvaren.cctv.R;
import com.welvaren.cctv.ui.control.channel.model.ChannelInfo;

import java.util.List;

/**
 * Groups with a three-state check box, children with a check box; in window selection no box is
 * shown. A tap on a group's box reports the group's current state (0 none, 1 some, 2 all) turned
 * into the action: all or some checked clears it, none checked fills it. An offline device's group
 * and channels show their names disabled (greyed).
 */
public class ChannelGroupAdapter extends BaseExpandableListAdapter {
    private final Context context;
    private final List groups;
    /**
     * Fixed for the adapter's whole life; showing or hiding the boxes in the other mode needs a
     * new adapter.
     */
    private final boolean windowSelection;
    private ChannelCheckListener checkListener;

    public ChannelGroupAdapter(Context context, List groups, boolean windowSelection) {
        this.context = context;
        this.groups = groups;
        this.windowSelection = windowSelection;
    }

    public void setCheckListener(ChannelCheckListener listener) {
        this.checkListener = listener;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return ((ChannelBase) groups.get(groupPosition)).getCount();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return ((ChannelBase) groups.get(groupPosition)).getEntries().get(childPosition);
    }

    /**
     * Ids are positions and hasStableIds is false, so the list cannot track rows across changes to
     * the group list.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        // A recycled row is reused as given; every field, including the click listener, is rebound
        // below, so nothing from its earlier group remains.
        if (view == null)
            view = LayoutInflater.from(context).inflate(R.layout.channel_group_item, parent, false);
        ChannelBase group = (ChannelBase) groups.get(groupPosition);
        TextView label = (TextView) view.findViewById(R.id.channel_group_name);
        label.setText(group.getLabel());
        // Only device groups can look offline; favorite and other groups always show their label
        // enabled.
        label.setEnabled(!(group instanceof DeviceChannelGroup) || ((DeviceChannelGroup) group).isOnline());
        ImageView check = (ImageView) view.findViewById(R.id.channel_group_check);
        // Captured when the row is bound. The click reports the action for this state: 0 becomes
        // 2, 2 becomes 0 and 1 stays 1, so a partly checked group asks to be cleared.
        final int state = group.getCheckState();
        check.setImageResource(state == 2 ? R.drawable.channel_checked : state == 1 ? R.drawable.channel_part_checked : R.drawable.channel_unchecked);
        check.setVisibility(windowSelection ? View.GONE : View.VISIBLE);
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkListener != null)
                    checkListener.onCheckChanged(true, groupPosition, state == 0 ? 2 : (state == 2 ? 0 : 1));
            }
        });
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
        if (view == null)
            view = LayoutInflater.from(context).inflate(R.layout.channel_child_item, parent, false);
        ChannelBaseInfo info = (ChannelBaseInfo) getChild(groupPosition, childPosition);
        // ChannelInfo rows show their own label; other rows ask getDisplayName, which may look the
        // device up each time the row is drawn.
        String name = info instanceof ChannelInfo ? ((ChannelInfo) info).getLabel() : info.getDisplayName();
        TextView label = (TextView) view.findViewById(R.id.channel_child_name);
        label.setText(name);
        // Offline channels show greyed names, but they stay selectable.
        label.setEnabled(info.isOnline());
        ImageView check = (ImageView) view.findViewById(R.id.channel_child_check);
        check.setImageResource(info.isChecked() ? R.drawable.channel_checked : R.drawable.channel_unchecked);
        check.setVisibility(windowSelection ? View.GONE : View.VISIBLE);
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
