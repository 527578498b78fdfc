/*
 * Plain holder with public fields and no methods; an id of -1 means no row id has been set.
 */
package com.welvaren.cctv.database.entity;

/**
 * One row of the wifiQrcode table: a Wi-Fi network (SSID, password, encryption type 0..2)
 * kept for the QR-code setup (see entity.ManagedChannel).
 */
public class DeviceChannel {
	public long id = -1;
	public String ssid = "";
	public String password = "";
	public int encryptionType = 0;
}
