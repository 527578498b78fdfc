/*
 * Feeds an Android expandable list from a list of QualityGroup objects. Each group row shows the
 * group's title and value, and each child row shows a QualityItem's name with an image that
 * reflects whether the item is selected. The framework calls getGroupView and getChildView. Each
 * one reuses the recycled row it is given, or inflates the layout if there is none, and then
 * passes the row to a bind method that looks up the data by position. The groups list is kept by
 * reference, so counts and contents always follow its current state.
 */
package com.welvaren.cctv.ui.control.liveview.quality;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvaren.cctv.R;

import java.util.List;

public class QualityListAdapter extends BaseExpandableListAdapter {

    private List groups;
    private Context context;
    private LayoutInflater inflater;

    public QualityListAdapter(Context context, List groups) {
        super();

        this.context = context;
        this.groups = groups;
        // The inflater is fetched once here and reused for every row created later.
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    private void bindChildView(View view, int groupPosition, int childPosition, boolean isLastChild) {
        QualityGroup group = (QualityGroup)groups.get(groupPosition);
        // Children are stored untyped, so an entry that is not a QualityItem fails with
        // ClassCastException only when its row is bound.
        QualityItem item = (QualityItem)group.getChildren().get(childPosition);

        TextView textView = (TextView)view.findViewById(R.id.quality_custom_list_left_textview);
        textView.setText(item.getName());

        ImageView selected = (ImageView)view.findViewById(R.id.quality_custom_list_radio_imgaview);
        // This sets the view's selected state, which the layout's drawables can use to show the
        // chosen option.
        selected.setSelected(item.isSelected());
    }

    private void bindGroupView(View view, int groupPosition, boolean isExpanded) {
        QualityGroup group = (QualityGroup)groups.get(groupPosition);

        ImageView imageview = (ImageView)view.findViewById(R.id.custom_quality_unfold_imageview);
        TextView textview = (TextView)view.findViewById(R.id.custom_quality_list_group_divider);

        // An expanded group shows the open arrow and hides its divider, so the divider does not
        // sit between the group and its children. A collapsed group shows the closed arrow and the
        // divider.
        if(isExpanded) {
            imageview.setBackgroundResource(R.drawable.list_put_open);
            textview.setVisibility(View.GONE);
        } else {
            imageview.setBackgroundResource(R.drawable.list_put_away);
            textview.setVisibility(View.VISIBLE);
        }

        // The last group never shows the divider, whatever its expansion state. For example, with
        // 4 groups, position 3 hides it.
        if(groupPosition == groups.size() - 1) {
            textview.setVisibility(View.GONE);
        }

        TextView contentleft = (TextView)view.findViewById(R.id.quality_custom_list_left_textview);
        TextView contentright = (TextView)view.findViewById(R.id.quality_custom_list_right_textview);

        // The trailing space keeps the title apart from the value shown in the right-hand text
        // view.
        contentleft.setText(group.getTitle() + " ");
        contentright.setText(group.getValue());
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        QualityGroup group = (QualityGroup)groups.get(groupPosition);
        return group.getChildren().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, so they change whenever the list changes; hasStableIds reports
        // false to match.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        if(convertView == null) {
            // Inflating with a null parent means the root's layout parameters from the XML are not
            // applied to the row.
            convertView = inflater.inflate(R.layout.quality_list_childitem_layout, null);
        }

        bindChildView(convertView, groupPosition, childPosition, isLastChild);

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        QualityGroup group = (QualityGroup)groups.get(groupPosition);
        return group.getChildren().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.quality_list_groupitem_layout, null);
        }

        bindGroupView(convertView, groupPosition, isExpanded);

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
