/*
 * Plain holder whose public fields mirror one stored device; Camera.toGroup fills it and
 * Camera.loadFrom reads it back.
 */
package com.welvaren.cctv.database.entity;

/**
 * One row of the deviceinfo table: a local device (see entity.Camera). The password is held
 * in plain text here; DeviceGroupDao encrypts it in the table.
 */
public class DeviceGroup {
	public long id = -1;
	public String name = "";
	public String serialNo = "";
	/**
	 * Numeric fields without an initializer default to 0, and strings default to empty.
	 */
	public int deviceType;
	public int regMode;
	public String address = "";
	public int port;
	public String userName = "";
	public String password = "";
	public int channelNum;
	public int startChan;
	public int ipChannelNum;
	public int startIpChan;
	public int zeroChannelNum;
	public int startZeroChan;
	public String ddnsAddress = "";
	public String ddnsMarker = "";
	public int ddnsPort;
	public int alarmRcvFlag;
	public int msgPushFlag;
	public int domainId;
	/** nReserve1: number of alarm outputs. */
	public int alarmOutCount;
}
