/*
 * Plain holder for one cached Ezviz device, moved to and from the store through getters and
 * setters.
 */
package com.welvaren.cctv.database.entity;

/**
 * One row of the shipin7_deviceinfo table: an Ezviz device of the logged-in account
 * (see entity.Channel). id is the row id.
 */
public class ChannelProfile {
	/**
	 * All strings except password start empty; password starts null, so an unset password differs
	 * from an empty one.
	 */
	private String serialNumber = "";
	/**
	 * channelType defaults to 1, while id defaults to -1, which marks a profile with no row id
	 * yet.
	 */
	private int channelType = 1;
	private long id = -1;
	private String password = null;
	private String name = "";
	private String address = "";
	private String url = "";
	private String account = "";

	public String getSerialNumber() { return serialNumber; }
	public void setSerialNumber(String value) { serialNumber = value; }
	public int getChannelType() { return channelType; }
	public void setChannelType(int value) { channelType = value; }
	public long getId() { return id; }
	public void setId(long value) { id = value; }
	public String getPassword() { return password; }
	public void setPassword(String value) { password = value; }
	public String getName() { return name; }
	public void setName(String value) { name = value; }
	public String getAddress() { return address; }
	public void setAddress(String value) { address = value; }
	public String getUrl() { return url; }
	public void setUrl(String value) { url = value; }
	public String getAccount() { return account; }
	public void setAccount(String value) { account = value; }
}
