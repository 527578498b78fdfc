/*
 * Plain holder for one live-view selection, read and written only through its getters and setters.
 */
package com.welvaren.cctv.database.entity;

/**
 * One row of the selectedchannel table: a channel chosen for live view (see entity.MemoryChannel).
 */
public class ChannelInfo {
	/**
	 * Every number starts at -1 and the name at null, so a field that was never set or loaded can
	 * be told apart from a real value such as channel 0.
	 */
	private int sourceType = -1;
	private long selectedId = -1;
	private long deviceId = -1;
	private int channelNo = -1;
	private int streamId = -1;
	private String name = null;
	private int sortOrder = -1;

	public int getSourceType() { return sourceType; }
	public void setSourceType(int value) { sourceType = value; }
	public long getSelectedId() { return selectedId; }
	public void setSelectedId(long value) { selectedId = value; }
	public long getDeviceId() { return deviceId; }
	public void setDeviceId(long value) { deviceId = value; }
	public int getChannelNo() { return channelNo; }
	public void setChannelNo(int value) { channelNo = value; }
	public int getStreamId() { return streamId; }
	public void setStreamId(int value) { streamId = value; }
	public String getName() { return name; }
	public void setName(String value) { name = value; }
	public int getSortOrder() { return sortOrder; }
	public void setSortOrder(int value) { sortOrder = value; }
}
