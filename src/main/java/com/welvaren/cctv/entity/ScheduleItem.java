package com.welvaren.cctv.entity;

import com.welvaren.cctv.database.entity.ScheduleItemSettings;

/**
 * A favourite entry: a channel of a local device, keyed by device id (TYPE_LOCAL), or of an Ezviz
 * device, keyed by its serial as name (TYPE_EZVIZ).
 */
public class ScheduleItem {
	public final static int TYPE_LOCAL = 0;
	public final static int TYPE_EZVIZ = 1;

	private long deviceId = 0;
	private int channelNo =  0; 
	private int streamId = 0;
	private int dayOfWeek = 0;
	private long id = -1;
	private int type = -1;
	private String name = null;
	
	/**
	 * dayOfWeek is not a parameter and stays 0.
	 */
	public ScheduleItem(long id, String name, int type, long deviceId,
		int channelNo, int streamId) {
	  this.id = id;
	  this.name = name;
	  this.type = type;
	  this.deviceId = deviceId;
	  this.channelNo = channelNo;
	  this.streamId = streamId;
}

	public ScheduleItem(ScheduleItemSettings data) {
		applySettings(data);
	}
	
	public long getId() {
		return id;
	}
	
	public void setType(int value) {
		type = value;
	}
	
	public void setId(long value) {
		id = value;
	}
	
	public void applySettings(ScheduleItemSettings data) {		
		setStreamId(data.getStreamId());
		setChannelNo(data.getChannelNo());
		setDeviceId(data.getDeviceId());
		setName(data.getName());
		setType(data.getType());
		setId(data.getId());
		setDayOfWeek(data.getDayOfWeek());
	}
	
	public void setName(String value) {
		name = value;
	}
	
	/**
	 * Local entries match on type, deviceId, channelNo and streamId. Ezviz entries match on type, name
	 * and streamId only, so entries named "x" with stream 1 on channels 2 and 3 match. Id and
	 * dayOfWeek are never compared, and other types never match.
	 */
	public boolean matches(ScheduleItem item) {
		if (item.getType() == TYPE_LOCAL) {
			return item.getType() == getType() && item.getDeviceId() == getDeviceId() && item.getChannelNo() == getChannelNo() &&
				item.getStreamId() == getStreamId(); 
		} else if (TYPE_EZVIZ == item.getType()) {
			// A null name on the argument throws NullPointerException.
			return item.getType() == getType() && item.getName().equals(getName()) && item.getStreamId() == getStreamId(); 
		}
		
		return false;
	}
	
	public long getDeviceId() {
		return deviceId;
	}
	
	public void setDeviceId(long value) {
		deviceId = value;
	}
	
	public void setStreamId(int value) {
		streamId = value;
	}
	
	public int getType() {
		return type;
	}
	
	public void setChannelNo(int value) {
		channelNo = value;
	}
	
	public String getName() {
		return name;
	}
	
	public void setDayOfWeek(int value) {
		dayOfWeek = value;
	}
	
	public int getStreamId() {
		return streamId;
	}
	
	public int getChannelNo() {
		return channelNo;
	}
	
	public int getDayOfWeek() {
		return dayOfWeek;
	}
		
	public ScheduleItemSettings toSettings() {
		final ScheduleItemSettings data = new ScheduleItemSettings();
		data.setStreamId(getStreamId());
		data.setChannelNo(getChannelNo());
		data.setDeviceId(getDeviceId());
		data.setName(getName());
		data.setType(getType());
		data.setId(getId());
		data.setDayOfWeek(getDayOfWeek());
		
		return data;
	}
}
