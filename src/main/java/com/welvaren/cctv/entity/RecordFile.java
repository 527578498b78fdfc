package com.welvaren.cctv.entity;

import com.welvaren.cctv.core.config.ConfigManager;

/**
 * An alarm message pushed to the app. Natural order is descending app time (when the app got it),
 * so sorting puts the most recent message first.
 */
public class RecordFile implements Comparable{
	private String version = null;
	private String deviceSerial = null;
	private String deviceName = null;
	private int channelNumber = -1;
	private int alarmOutputNumber = -1;
	private String channelName = null;
	private String messageType = null;
	private int messageTypeIndex = -1;
	private long deviceTime = -1;
	private long appTime = -1;
	private boolean read = false;
	private boolean flag = false;
	
	public RecordFile() {
		
	}
	
	/**
	 * Returns -1 when this message came later. App times 100 and 200 therefore sort as 200, 100.
	 */
	public int compareByAppTime(RecordFile o) {
		return getAppTime() > o.getAppTime() ? -1 :
            getAppTime() == o.getAppTime() ? 0 : 1;
	}

	public String getVersion() {
		return version;
	}
	
	public void setChannelNumber(int value) {
		channelNumber = value;
	}
	
	public void setDeviceTime(long value) {
		deviceTime = value;
	}
	
	public void setVersion(String value) {
		version = value;
	}
	
	/**
	 * Every call with true refreshes ConfigManager, even if the message was already read. Passing
	 * false never refreshes it.
	 */
	public void setRead(boolean value) {
		read = value;
		
		// refresh the config manager once read
		if (read == true) {
    		ConfigManager.getInstance().refresh();
		}
	}

	public String getDeviceSerial() {
		return deviceSerial;
	}
	
	public void setAppTime(long value) {
		appTime = value;
	}
	
	public void setAlarmOutputNumber(int value) {
		alarmOutputNumber = value;
	}
	
	public void setDeviceSerial(String value) {
		deviceSerial = value;
	}
	
	public void setMessageTypeIndex(int value) {
		messageTypeIndex = value;
	}
	
	public void setDeviceName(String value) {
		deviceName = value;
	}
	
	public String getDeviceName() {
		return deviceName;
	}
	
 	@Override
 	public int compareTo(Object o) {	  
    return compareByAppTime((RecordFile) o);
  }
 	
 	public int getChannelNumber() {
 		return channelNumber;
 	}
 	
 	public void setChannelName(String value) {
 		channelName = value;
 	}
 	
 	public int getAlarmOutputNumber() {
 		return alarmOutputNumber;
 	}
 	
 	public void setMessageType(String value) {
 		messageType = value;
 	}
 	
 	public String getChannelName() {
 		return channelName;
 	}
 	
 	public String getMessageType() {
 		return messageType;
 	}

	public int getMessageTypeIndex() {
		return messageTypeIndex;
	}
	
	public long getDeviceTime() {
		return deviceTime;
	}

	public long getAppTime() {
		return appTime;
	}
	
	public boolean isRead() {
		return read;
	}
}
