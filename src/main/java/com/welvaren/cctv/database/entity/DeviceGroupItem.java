/*
 * Plain holder for one stored channel of a local device.
 */
package com.welvaren.cctv.database.entity;

/**
 * One row of the channelinfo table: one channel of a local device. The table is keyed by the
 * owning device id (nDeviceID), so getId and setGroupId are the same value.
 */
public class DeviceGroupItem {
	/**
	 * Stays -1 until setGroupId stores the owning device id; enabled defaults to true and the
	 * other numbers to 0.
	 */
	private long groupId = -1;
	public int channelNo;
	public String name = "";
	public int channelType;
	public boolean enabled = true;
	public int updateName;
	/** nReserve1: channel id; nReserve2: stream type. */
	public int channelId;
	public int streamType;

	public long getId() { return groupId; }
	public void setGroupId(long value) { groupId = value; }
}
