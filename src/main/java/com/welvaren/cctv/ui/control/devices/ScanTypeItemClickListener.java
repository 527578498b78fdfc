/*
 * Runs the add method chosen in the panel: the panel is closed first, then the row's text is
 * compared with the localized kManuallyAdd, kSweep, kWifiAdd and kOnlineDevice strings to pick the
 * fragment method to call.
 */
package com.welvaren.cctv.ui.control.devices;

import android.view.View;
import android.widget.AdapterView;

import com.welvaren.cctv.R;

class ScanTypeItemClickListener
		implements
			android.widget.AdapterView.OnItemClickListener {

	final LocalDeviceListFragment fragment;

	ScanTypeItemClickListener(LocalDeviceListFragment fragment) {
		this.fragment = fragment;
	}

	public void onItemClick(AdapterView parent, View view, int position, long id) {
		fragment.hideScanList();
		ScanListItem item = fragment.scanAdapter.getItemAt(position);
		// Text that matches none of the four strings does nothing beyond closing the panel.
		if (item != null) {
			if (item.getName().equals(
					fragment.getActivity().getResources()
							.getString(R.string.kManuallyAdd))) {
				fragment.addDeviceManually();
			} else if (item.getName().equals(
					fragment.getActivity().getResources()
							.getString(R.string.kSweep))) {
				fragment.scanQrCode();
			} else if (item.getName().equals(
					fragment.getActivity().getResources()
							.getString(R.string.kWifiAdd))) {
				fragment.startWifiDeviceAdd();
			} else if (item.getName().equals(
					fragment.getActivity().getResources()
							.getString(R.string.kOnlineDevice))) {
				fragment.startOnlineDeviceList();
			}
		}
	}
}
