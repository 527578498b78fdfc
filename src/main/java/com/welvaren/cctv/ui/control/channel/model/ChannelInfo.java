package com.welvaren.cctv.ui.control.channel.model;

import com.welvaren.cctv.ui.control.channel.ChannelBaseInfo;

public class ChannelInfo extends ChannelBaseInfo{
	private long itemId;
	private String label = "";
	
	/**
	 * label and itemId are kept here, and the other values go to the base class.
	 */
	public ChannelInfo(int sourceType, String deviceId, long itemId, long channelId, int channelNo, int streamId, String deviceName, String label, boolean online) {
		super(sourceType, deviceId, channelId, channelNo, streamId, deviceName, online);
		this.itemId = itemId;
		this.label = label;
	}
	
	public String getLabel() {
		return label;
	}
}
