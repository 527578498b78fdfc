package com.welvaren.cctv.ui.control.devices;

import android.view.View;
import android.widget.AdapterView;

import com.welvaren.cctv.entity.Camera;

class DeviceItemClickListener implements
		android.widget.AdapterView.OnItemClickListener {

	final LocalDeviceListFragment fragment;

	DeviceItemClickListener(LocalDeviceListFragment localdevicelistfragment) {
		fragment = localdevicelistfragment;
	}

	public void onItemClick(AdapterView adapterview, View view, int i, long l) {
		// While the pop-up is open, a tap only closes it. A second tap opens the device; the
		// position indexes devices directly.
		if (fragment.scanLayout.getVisibility() == View.VISIBLE) {
			fragment.hideScanList();
		} else {
			Camera device = (Camera) fragment.devices.get(i);
			if (device != null) {
				fragment.openDeviceInfo(device);
			}
		}
	}
}
