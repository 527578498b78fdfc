/*
 * Handles taps on the device list's add button: once DeviceRepository already holds 256 or more
 * devices it shows the kDeviceCountLimit message, otherwise it opens or closes the fragment's
 * panel of add methods.
 */
package com.welvaren.cctv.ui.control.devices;

import android.view.View;

import com.welvaren.cctv.R;
import com.welvaren.cctv.data.device.DeviceRepository;
import com.welvaren.cctv.ui.control.dialog.DialogHelper;

class AddButtonClickListener implements android.view.View.OnClickListener {

	final LocalDeviceListFragment fragment;

	AddButtonClickListener(LocalDeviceListFragment fragment) {
		this.fragment = fragment;
	}

	public void onClick(View view) {
		if (DeviceRepository.getInstance().getDeviceCount() >= 256) {
			String msg = fragment.getString(R.string.kDeviceCountLimit);
			DialogHelper.showMessageDialog(fragment.getRootActivity(), msg);
		} else {
			fragment.toggleScanList();
		}
	}
}
