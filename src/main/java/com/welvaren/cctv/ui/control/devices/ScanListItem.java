/*
 * Plain holder for one entry of the add-method panel, pairing its display text with a drawable
 * resource id; the text also decides which action a tap runs.
 */
package com.welvaren.cctv.ui.control.devices;

public class ScanListItem {

	String name;

	int icon;

	final LocalDeviceListFragment owner;

	public ScanListItem(LocalDeviceListFragment owner) {
		this.owner = owner;
	}

	public String getName() {
		return name;
	}

	public void setIcon(int resource) {
		icon = resource;
	}

	public void setName(String name) {
		this.name = name;
	}
}
