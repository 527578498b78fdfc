package com.welvaren.cctv.ui.control.channel.model;

import com.welvaren.cctv.ui.control.channel.ChannelBaseInfo;

public class ChannelInfo extends ChannelBaseInfo{
	private long capacity;
	private String label = "";
	
	/**
	 * strData becomes the label. capacity is kept here, and cloudCapacity goes to the base class.
	 */
	public ChannelInfo(int channelId, String channelName, long capacity, long cloudCapacity, int totalSpace, int freeSpace, String strIpcID, String strData, boolean isEnable) {
		super(channelId, channelName, cloudCapacity, totalSpace, freeSpace, strIpcID, isEnable);
		this.capacity = capacity;
		this.label = strData;
	}
	
	public String getLabel() {
		return label;
	}
}
