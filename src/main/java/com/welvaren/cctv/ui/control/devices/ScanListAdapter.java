/*
 * List adapter for the rows of the add-method pop-up; each ScanListItem gives an icon resource and
 * a name. The list is held by reference, and getItemAt is the typed access used by both getItem
 * and getView.
 */
package com.welvaren.cctv.ui.control.devices;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvaren.cctv.R;

import java.util.List;

/**
 * Rows of the add-method pop-up: icon and label.
 */
public class ScanListAdapter extends BaseAdapter {
    private final Context context;
    private final List items;

    public ScanListAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Every element must be a ScanListItem; the list is raw, so any other element type fails this
     * cast.
     */
    public ScanListItem getItemAt(int position) {
        return (ScanListItem) items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position; a caller that needs the item reads it through getItemAt
        // with the same position.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled row is reused, and both its icon and its text are overwritten, so no stale
        // content remains.
        if (view == null)
            view = LayoutInflater.from(context).inflate(R.layout.scan_list_item, parent, false);
        ScanListItem item = getItemAt(position);
        ((ImageView) view.findViewById(R.id.scan_item_icon)).setImageResource(item.icon);
        ((TextView) view.findViewById(R.id.scan_item_name)).setText(item.getName());
        return view;
    }
}
