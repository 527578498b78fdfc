package com.welvaren.cctv.database.entity;

/**
 * One row of the selectedchannel table: a channel chosen for live view (see entity.MemoryChannel).
 */
public class ChannelInfo {
	private int channelId = -1;
	private long startTime = -1;
	private long endTime = -1;
	private int mode = -1;
	private int speed = -1;
	private String name = null;
	private int sortOrder = -1;

	public int getChannelId() { return channelId; }
	public void setChannelId(int value) { channelId = value; }
	public long getStartTime() { return startTime; }
	public void setStartTime(long value) { startTime = value; }
	public long getEndTime() { return endTime; }
	public void setEndTime(long value) { endTime = value; }
	public int getMode() { return mode; }
	public void setMode(int value) { mode = value; }
	public int getSpeed() { return speed; }
	public void setSpeed(int value) { speed = value; }
	public String getName() { return name; }
	public void setName(String value) { name = value; }
	public int getSortOrder() { return sortOrder; }
	public void setSortOrder(int value) { sortOrder = value; }
}
