/*
 * List adapter for the stored devices, one row per element showing its name and a channel-count
 * string. The list is held by reference, so the caller's later changes appear the next time the
 * list view asks for rows.
 */
package com.welvaren.cctv.ui.control.devices;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvaren.cctv.R;
import com.welvaren.cctv.entity.Camera;

import java.util.List;

/**
 * One row per stored device: its name and its number of channels.
 */
public class DeviceListAdapter extends BaseAdapter {
    private final Context context;
    private final List devices;

    public DeviceListAdapter(Context context, List devices) {
        this.context = context;
        this.devices = devices;
    }

    @Override
    public int getCount() {
        // The caller's list itself is counted, not a copy taken at construction.
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so it does not follow a device when the list is
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled row is reused, and only its two texts are overwritten.
        if (view == null)
            view = LayoutInflater.from(context).inflate(R.layout.local_device_item, parent, false);
        // Every element must be a Camera; the list is raw, so any other element type fails this
        // cast.
        Camera camera = (Camera) devices.get(position);
        ((TextView) view.findViewById(R.id.device_item_name)).setText(camera.getName());
        ((TextView) view.findViewById(R.id.device_item_info)).setText(
                context.getString(R.string.kChannelCount, camera.getChannelCount()));
        return view;
    }
}
