/*
 * Plain holder for what discovery reports about one device: addresses, ports, network settings,
 * activation state, software version, names and type. Strings start empty and numbers at 0, so a
 * field that was never set reads as empty or zero rather than null.
 */
package com.welvaren.cctv.entity;

/**
 * A device found on the LAN by SADP discovery, keyed by its serial number.
 */
public class StoredItem {
	private String serialNo = "";
	private String ipv4Address = "";
	private int port;
	private String subnetMask = "";
	private String gateway = "";
	private String macAddress = "";
	/**
	 * Stays false until setActivated is called.
	 */
	private boolean activated;
	private String softwareVersion = "";
	private String ipv6Address = "";
	private String ipv6Gateway = "";
	/**
	 * ipv6MaskLength and dhcpEnabled are signed Java bytes, so values above 127 read back
	 * negative.
	 */
	private byte ipv6MaskLength;
	private byte dhcpEnabled;
	/**
	 * httpPort is a short, which holds at most 32767; a larger port reads back negative through
	 * getHttpPort, so 40000 comes out as -25536.
	 */
	private short httpPort;
	private String description = "";
	private String name = "";
	/**
	 * type is a plain int, and no range is checked here.
	 */
	private int type;
	private String alias = "";

	public String getSerialNo() { return serialNo; }
	public void setSerialNo(String value) { serialNo = value; }
	public String getIpv4Address() { return ipv4Address; }
	public void setIpv4Address(String value) { ipv4Address = value; }
	public int getPort() { return port; }
	public void setPort(int value) { port = value; }
	public String getSubnetMask() { return subnetMask; }
	public void setSubnetMask(String value) { subnetMask = value; }
	public String getGateway() { return gateway; }
	public void setGateway(String value) { gateway = value; }
	public String getMacAddress() { return macAddress; }
	public void setMacAddress(String value) { macAddress = value; }
	public boolean isActivated() { return activated; }
	public void setActivated(boolean value) { activated = value; }
	public void setSoftwareVersion(String value) { softwareVersion = value; }
	public void setIpv6Address(String value) { ipv6Address = value; }
	public void setIpv6Gateway(String value) { ipv6Gateway = value; }
	public void setIpv6MaskLength(byte value) { ipv6MaskLength = value; }
	public byte getDhcpEnabled() { return dhcpEnabled; }
	public void setDhcpEnabled(byte value) { dhcpEnabled = value; }
	public short getHttpPort() { return httpPort; }
	public void setHttpPort(short value) { httpPort = value; }
	public String getDescription() { return description; }
	public void setDescription(String value) { description = value; }
	public String getName() { return name; }
	public void setName(String value) { name = value; }
	public int getType() { return type; }
	public void setType(int value) { type = value; }
	public String getAlias() { return alias; }
	public void setAlias(String value) { alias = value; }
}
