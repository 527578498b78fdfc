/*
 * Holds the fields shared by channel kinds: database id, name, address, type, url, password and an
 * active flag, each with a plain getter and setter that performs no checks.
 */
package com.welvaren.cctv.entity;

public abstract class ChannelBase {  
	protected long deviceDbId = 0;
	protected String name = "";
	protected String address = "";
	/**
	 * Private, unlike the other fields, so subclasses change it only through setChannelType.
	 */
	private int channelType = 0;
	protected String url = "";
	/**
	 * Starts null while the other strings start empty.
	 */
	protected String password = null;	
	protected boolean active = false;
			
	public int getChannelType() {
		return channelType;
	}
	
	public void setChannelType(int value) {
		channelType = value;
	}
	
	public void setDeviceDbId(long value) {
		deviceDbId = value;
	}
	
	public void setName(String value) {
		name = value;
	}
	
	public void setActive(boolean value) {
		active = value;
	}
	
	public String getName() {
		return name;
	}
	
	public void setAddress(String address) {
		this.address = address;
	}
	
	public String getAddress() {
		return address;
	}
	
	public void setUrl(String value) {
		url = value;
	}
	
	public String getUrl() {
		return url;
	}
	
	public void setPassword(String value) {
		password = value;
	}
	
	public String getPassword() {
		return password;
	}

	/**
	 * The device's database id.
	 */
	public long getDeviceDbId() {
		return deviceDbId;
	}
	
	public boolean isActive() {
		return active;
	}
}
