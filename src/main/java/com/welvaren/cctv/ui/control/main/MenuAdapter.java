/*
 * Adapter that builds side-menu rows from MenuEntry objects, each showing a title, an optional
 * icon and a selected state.
 */
package com.welvaren.cctv.ui.control.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvaren.cctv.R;

import java.util.ArrayList;

/**
 * Shows the menu entries; the selected one is drawn selected.
 */
class MenuAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Elements are cast to MenuEntry in getView.
     */
    private final ArrayList items;

    MenuAdapter(Context context, ArrayList items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position itself.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused, and every field is set again below so that no old state stays
        // behind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.menu_item, parent, false);
        }
        MenuEntry entry = (MenuEntry) items.get(position);
        TextView title = (TextView) convertView.findViewById(R.id.menu_item_title);
        title.setText(entry.getTitle());
        // An icon id of zero or below draws no icon, because 0 clears the drawable.
        title.setCompoundDrawablesWithIntrinsicBounds(entry.getIconResId() > 0 ? entry.getIconResId() : 0, 0, 0, 0);
        // Both the row and its title get the state, so selectors on either one show it.
        convertView.setSelected(entry.isSelected());
        title.setSelected(entry.isSelected());
        return convertView;
    }
}
