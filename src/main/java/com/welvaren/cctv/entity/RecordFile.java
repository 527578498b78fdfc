package com.welvaren.cctv.entity;

import com.welvaren.cctv.core.config.ConfigManager;

/**
 * Natural order is descending end time, so sorting puts the most recent recording first.
 */
public class RecordFile implements Comparable{
	private String name = null;
	private String description = null;
	private String url = null;
	private int type = -1;
	private int status = -1;
	private String cover = null;
	private String thumbnail = null;
	private int channelIndex = -1;
	private long startTime = -1;
	private long endTime = -1;
	private boolean active = false;
	private boolean flag = false;
	
	public RecordFile() {
		
	}
	
	/**
	 * Returns -1 when this file ends later. End times 100 and 200 therefore sort as 200, 100.
	 */
	public int compareByEndTime(RecordFile o) {
		return getEndTime() > o.getEndTime() ? -1 :
            getEndTime() == o.getEndTime() ? 0 : 1;
	}

	public String getName() {
		return name;
	}
	
	public void setType(int value) {
		type = value;
	}
	
	public void setStartTime(long value) {
		startTime = value;
	}
	
	public void setName(String value) {
		name = value;
	}
	
	/**
	 * Every call with true refreshes ConfigManager, even if the file was already active. Passing
	 * false never refreshes it.
	 */
	public void setActive(boolean value) {
		active = value;
		
		// refresh the config manager once activated
		if (active == true) {
    		ConfigManager.getInstance().refresh();
		}
	}

	public String getDescription() {
		return description;
	}
	
	public void setEndTime(long value) {
		endTime = value;
	}
	
	public void setStatus(int value) {
		status = value;
	}
	
	public void setDescription(String value) {
		description = value;
	}
	
	public void setChannelIndex(int value) {
		channelIndex = value;
	}
	
	public void setUrl(String value) {
		url = value;
	}
	
	public String getUrl() {
		return url;
	}
	
 	@Override
 	public int compareTo(Object o) {	  
    return compareByEndTime((RecordFile) o);
  }
 	
 	public int getType() {
 		return type;
 	}
 	
 	public void setCover(String value) {
 		cover = value;
 	}
 	
 	public int getStatus() {
 		return status;
 	}
 	
 	public void setThumbnail(String value) {
 		thumbnail = value;
 	}
 	
 	public String getCover() {
 		return cover;
 	}
 	
 	public String getThumbnail() {
 		return thumbnail;
 	}

	public int getChannelIndex() {
		return channelIndex;
	}
	
	public long getStartTime() {
		return startTime;
	}

	public long getEndTime() {
		return endTime;
	}
	
	public boolean isActive() {
		return active;
	}
}
