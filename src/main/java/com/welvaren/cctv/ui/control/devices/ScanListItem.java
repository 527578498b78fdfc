package com.welvaren.cctv.ui.control.devices;

/**
 * One row of the add-method pop-up; icon holds a drawable resource id.
 */
public class ScanListItem {

	String name;

	int icon;

	final LocalDeviceListFragment owner;

	public ScanListItem(LocalDeviceListFragment localdevicelistfragment) {
		owner = localdevicelistfragment;
	}

	public String getName() {
		return name;
	}

	public void setIcon(int resource) {
		icon = resource;
	}

	public void setName(String s) {
		name = s;
	}
}
