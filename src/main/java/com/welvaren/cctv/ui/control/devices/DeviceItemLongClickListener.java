/*
 * Handles long presses on a device row: it closes the add-method panel, then shows the device
 * dialog built from the fragment's presenter and the camera's name and id.
 */
package com.welvaren.cctv.ui.control.devices;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import com.welvaren.cctv.entity.Camera;
import com.welvaren.cctv.ui.control.dialog.DialogHelper;

class DeviceItemLongClickListener
		implements
			android.widget.AdapterView.OnItemLongClickListener {

	final LocalDeviceListFragment fragment;

	DeviceItemLongClickListener(LocalDeviceListFragment localDeviceFragment) {
		fragment = localDeviceFragment;
	}

	public boolean onItemLongClick(AdapterView parent, View view, int position,
			long id) {
		fragment.hideScanList();
		Camera device = (Camera) fragment.devices.get(position);
		if (device != null) {
			Dialog dialog = DialogHelper.createDeviceDialog(fragment.presenter, fragment.getRootActivity(),
					device.getName(), device.getId());
			dialog.show();
		}
		// Returning true consumes the long press, so no item click follows it.
		return true;
	}
}
