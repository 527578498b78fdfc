/*
 * Serializable record of one scanned device, read as a list from the "scanlist" intent extra; it
 * holds the connection details, the credentials and whether the user has ticked it.
 */
package com.welvaren.cctv.ui.control.devices;

import java.io.Serializable;

public class ScanResultEntry implements Serializable {

	/**
	 * Fields start as empty strings and zero, so the getters return null only if a setter stored
	 * null.
	 */
	String name = "";

	// 0表示域名模式，2是ipserver模式，3是ddns模式
	int type = 0;

	String address = "";

	int port = 0;

	String deviceSerial = "";

	String userName = "";

	String password = "";

	/**
	 * Starts unticked, so a freshly loaded list has nothing selected until the user taps rows.
	 */
	boolean checked = false;

	public String getName() {
		return name;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public int getType() {
		return type;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAddress() {
		return address;
	}

	public void setDeviceSerial(String deviceSerial) {
		this.deviceSerial = deviceSerial;
	}

	public int getPort() {
		return port;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getDeviceSerial() {
		return deviceSerial;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getUserName() {
		return userName;
	}

	public String getPassword() {
		return password;
	}

	public boolean isChecked() {
		return checked;
	}
}
