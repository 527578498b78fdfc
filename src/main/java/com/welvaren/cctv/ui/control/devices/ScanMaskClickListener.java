/*
 * Closes the add-method panel when the fragment's root layout is tapped while the panel is
 * showing; when the panel is hidden the tap does nothing.
 */
package com.welvaren.cctv.ui.control.devices;

import android.view.View;

class ScanMaskClickListener implements android.view.View.OnClickListener {

	final LocalDeviceListFragment fragment;

	ScanMaskClickListener(LocalDeviceListFragment fragment) {
		this.fragment = fragment;
	}

	public void onClick(View view) {
		if (fragment.scanLayout.getVisibility() == View.VISIBLE) {
			fragment.hideScanList();
		}
	}
}
