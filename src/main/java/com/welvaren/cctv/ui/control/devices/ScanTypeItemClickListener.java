package com.welvaren.cctv.ui.control.devices;

import android.view.View;
import android.widget.AdapterView;

import com.welvaren.cctv.R;

class ScanTypeItemClickListener
		implements
			android.widget.AdapterView.OnItemClickListener {

	final LocalDeviceListFragment fragment0;

	ScanTypeItemClickListener(LocalDeviceListFragment localdevicelistfragment) {
		fragment0 = localdevicelistfragment;
	}

	public void onItemClick(AdapterView adapterview, View view, int i, long l) {
		// The pop-up closes before any add method starts.
		fragment0.hideScanList();
		ScanListItem scanResultItem = fragment0.scanAdapter.getItemAt(i);
		if (scanResultItem != null) {
			// Dispatch compares localized labels, so scan_list entries must equal these four
			// strings. A label matching none of them does nothing.
			if (scanResultItem.getName().equals(
					fragment0.getActivity().getResources()
							.getString(R.string.kManuallyAdd))) {
				fragment0.addDeviceManually();
			} else if (scanResultItem.getName().equals(
					fragment0.getActivity().getResources()
							.getString(R.string.kSweep))) {
				fragment0.scanQrCode();
			} else if (scanResultItem.getName().equals(
					fragment0.getActivity().getResources()
							.getString(R.string.kWifiAdd))) {
				fragment0.startWifiDeviceAdd();
			} else if (scanResultItem.getName().equals(
					fragment0.getActivity().getResources()
							.getString(R.string.kOnlineDevice))) {
				fragment0.startOnlineDeviceList();
			}
		}
	}
}
