/*
 * Presents a stored Wi-Fi network through the ChannelBase name and address fields and copies it to
 * and from the DeviceChannel row.
 */
package com.welvaren.cctv.entity;

import com.welvaren.cctv.database.entity.DeviceChannel;

/**
 * A stored Wi-Fi network: name is the SSID, address the password, plus the encryption type
 * (0..2, 2 = open, no password). The id is the database row id.
 */
public class ManagedChannel extends ChannelBase {
	private long id = -1;
	private int encryptionType = 0;

	public long getId() {
		return id;
	}

	public void setId(long value) {
		id = value;
	}

	public int getEncryptionType() {
		return encryptionType;
	}

	public void setEncryptionType(int value) {
		encryptionType = value;
	}

	/**
	 * Builds a fresh row on each call: name goes to ssid and address goes to password.
	 */
	public DeviceChannel getChannelInfo() {
		DeviceChannel data = new DeviceChannel();
		data.id = id;
		data.ssid = getName();
		data.password = getAddress();
		data.encryptionType = encryptionType;
		return data;
	}

	public void loadFrom(DeviceChannel data) {
		// The reverse of getChannelInfo, overwriting id, name, address and encryption type.
		id = data.id;
		setName(data.ssid);
		setAddress(data.password);
		encryptionType = data.encryptionType;
	}
}
