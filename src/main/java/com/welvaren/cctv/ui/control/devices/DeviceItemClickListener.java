/*
 * Handles taps on rows of the local device list: while the add-method panel is showing, a tap only
 * closes it, otherwise the tapped camera's info screen is opened.
 */
package com.welvaren.cctv.ui.control.devices;

import android.view.View;
import android.widget.AdapterView;

import com.welvaren.cctv.entity.Camera;

class DeviceItemClickListener implements
		android.widget.AdapterView.OnItemClickListener {

	final LocalDeviceListFragment fragment;

	DeviceItemClickListener(LocalDeviceListFragment fragment) {
		this.fragment = fragment;
	}

	public void onItemClick(AdapterView parent, View view, int position, long id) {
		if (fragment.scanLayout.getVisibility() == View.VISIBLE) {
			fragment.hideScanList();
		} else {
			Camera device = (Camera) fragment.devices.get(position);
			if (device != null) {
				fragment.openDeviceInfo(device);
			}
		}
	}
}
