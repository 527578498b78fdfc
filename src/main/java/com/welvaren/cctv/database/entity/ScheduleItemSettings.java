/*
 * Plain holder for one favourite entry: the device, channel number and stream id it points at,
 * plus its name, type and day of week.
 */
package com.welvaren.cctv.database.entity;

/**
 * One row of the favoriteiteminfo table (see entity.ScheduleItem). The table has one id
 * column, the owning group's nFavoriteID, so setId and setGroupId write the same field.
 */
public class ScheduleItemSettings {
	private long id = -1;
	private int streamId;
	private int channelNo;
	private long deviceId;
	private String name = null;
	/**
	 * type starts at -1 and name at null as unset markers, while streamId, channelNo, deviceId and
	 * dayOfWeek start at 0, so a zero in those cannot be told apart from a value that was never
	 * set.
	 */
	private int type = -1;
	private int dayOfWeek;

	public long getId() { return id; }
	public void setId(long value) { id = value; }
	public void setGroupId(long value) { id = value; }
	public int getStreamId() { return streamId; }
	public void setStreamId(int value) { streamId = value; }
	public int getChannelNo() { return channelNo; }
	public void setChannelNo(int value) { channelNo = value; }
	public long getDeviceId() { return deviceId; }
	public void setDeviceId(long value) { deviceId = value; }
	public String getName() { return name; }
	public void setName(String value) { name = value; }
	public int getType() { return type; }
	public void setType(int value) { type = value; }
	public int getDayOfWeek() { return dayOfWeek; }
	public void setDayOfWeek(int value) { dayOfWeek = value; }
}
