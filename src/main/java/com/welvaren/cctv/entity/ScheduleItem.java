package com.welvaren.cctv.entity;

import com.welvaren.cctv.database.entity.ScheduleItemSettings;

/**
 * A schedule entry keyed either by time (TYPE_BY_TIME) or by name (TYPE_BY_NAME).
 */
public class ScheduleItem {
	public final static int TYPE_BY_TIME = 0;
	public final static int TYPE_BY_NAME = 1;

	private long time = 0;
	private int channelNo =  0; 
	private int streamId = 0;
	private int dayOfWeek = 0;
	private long id = -1;
	private int type = -1;
	private String name = null;
	
	/**
	 * dayOfWeek is not a parameter and stays 0.
	 */
	public ScheduleItem(long id, String name, int type, long time,
		int channelNo, int stream) {
	  this.id = id;
	  this.name = name;
	  this.type = type;
	  this.time = time;
	  this.channelNo = channelNo;
	  this.streamId = stream;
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
		setTime(data.getTime());
		setName(data.getName());
		setType(data.getType());
		setId(data.getId());
		setDayOfWeek(data.getDayOfWeek());
	}
	
	public void setName(String value) {
		name = value;
	}
	
	/**
	 * Time entries match on type, time, channelNo and streamId. Name entries match on type, name
	 * and streamId only, so entries named "x" with stream 1 on channels 2 and 3 match. Id and
	 * dayOfWeek are never compared, and other types never match.
	 */
	public boolean matches(ScheduleItem item) {
		if (item.getType() == TYPE_BY_TIME) {
			return item.getType() == getType() && item.getTime() == getTime() && item.getChannelNo() == getChannelNo() &&
				item.getStreamId() == getStreamId(); 
		} else if (TYPE_BY_NAME == item.getType()) {
			// A null name on the argument throws NullPointerException.
			return item.getType() == getType() && item.getName().equals(getName()) && item.getStreamId() == getStreamId(); 
		}
		
		return false;
	}
	
	public long getTime() {
		return time;
	}
	
	public void setTime(long value) {
		time = value;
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
		data.setTime(getTime());
		data.setName(getName());
		data.setType(getType());
		data.setId(getId());
		data.setDayOfWeek(getDayOfWeek());
		
		return data;
	}
}
