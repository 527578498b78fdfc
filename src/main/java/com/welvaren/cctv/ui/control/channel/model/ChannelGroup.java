/*
 * Channel group that passes its label, channel list and settings to the base class and adds a long
 * serial, set once in the constructor and then only read.
 */
package com.welvaren.cctv.ui.control.channel.model;

import com.welvaren.cctv.common.constant.ChannelSettings;
import com.welvaren.cctv.ui.control.channel.ChannelBase;

import java.util.ArrayList;

public class ChannelGroup extends ChannelBase{
	
	private long serial;
	
	
	public ChannelGroup(long serial, String label, ArrayList channelList, ChannelSettings settings)
	{
		super(label, channelList, settings);
		this.serial = serial;
	}
	
	public long getSerial()
	{
		return serial;
	}
	
}
