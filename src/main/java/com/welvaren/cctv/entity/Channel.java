/*
 * Holds one camera channel's connection and display settings on top of ChannelBase, plus a list of
 * schedule records. The record list is guarded by synchronizing on the list itself, so
 * getEntryCount, copyEntries, addEntry and findEntryById each see a consistent list across
 * threads. toProfile and loadFrom convert to and from the stored ChannelProfile, and copyFrom
 * refreshes this object from another Channel that has the same address.
 */
package com.welvaren.cctv.entity;

import android.text.TextUtils;

import com.welvaren.cctv.database.entity.ChannelProfile;
import com.welvaren.cctv.entity.record.PlaybackState;
import com.welvaren.cctv.entity.record.ScheduleRecord;

import java.util.ArrayList;
import java.util.Iterator;

public class Channel extends ChannelBase{	
	/**
	 * Holds only ScheduleRecord objects, because addEntry rejects anything else; findEntryById
	 * relies on that for its cast.
	 */
	private final ArrayList entries = new ArrayList();
	/**
	 * Only exposed through getLock for callers to synchronize on; the methods here guard entries
	 * with the list's own monitor instead.
	 */
	private final Object lock = new Object();
	/**
	 * Wall-clock milliseconds of the last markUpdated call; 0 means it was never called.
	 */
	private long lastUpdateTime = 0;
	
	private String deviceId = null;	
	private String token = null;
	private int channelNo = -1;
	private String ipAddress = null;
	private int port = -1;
	private int protocol = -1;	
	private String username = null;	
	private int streamType = -1;	
	private int quality = -1;	
	private int frameRate = -1;
	private boolean audioEnabled = false;
		
	private String alias = "";
	private int ptzType = -1;
	private String displayName = null;
	private String serialNumber = "";
	private String parentId = null;
	private int groupId = -1;
	
	private Channel linkedChannel = null;
	private Channel nextChannel = null;
	
	private boolean visible = false;
	private int sortIndex = 0;	
	private int recordMode = -1;	
	private String remark = null;
	
	public Channel() {
		// Replaces ChannelBase's default type of 0.
		setChannelType(1);
	}
	
	public Channel getNextChannel() {
		return nextChannel;
	}
		
	/**
	 * True only when a parent id is set and the linked channel exists and is active; a parent id
	 * alone is not enough.
	 */
	public boolean isLinked() {
		return parentId != null && linkedChannel != null && linkedChannel.isActive();
	}
	
	public boolean isVisible() {
		return visible;
	}
	
	public int getEntryCount() {
		synchronized (entries) {
			return entries.size();
		}
	}
	
	/**
	 * Returns a shallow copy taken under the entries monitor, so the caller can iterate it without
	 * holding the lock, but the records themselves are shared.
	 */
	public ArrayList copyEntries() {
		synchronized (entries) {
			return (ArrayList) entries.clone();
		}
	}
	
	/**
	 * Only serial number, type, database id, password, name, address and url are stored. Every other
	 * field is lost on a round trip through loadFrom.
	 */
	public ChannelProfile toProfile() {
		final ChannelProfile profile = new ChannelProfile();
		profile.setSerialNumber(getSerialNumber());
	  profile.setChannelType(getChannelType());
	  profile.setId(getDeviceDbId());
	  profile.setPassword(getPassword());
	  profile.setName(getName());
	  profile.setAddress(getAddress());
	  
		profile.setUrl(getUrl());
	
		return profile;
	}
	
	public Object getLock() {
		return lock;
	}
	
	public long getLastUpdateTime() {
		return lastUpdateTime;
	}
	
	/**
	 * Uses System.currentTimeMillis, so the value follows the device clock and can go backwards if
	 * that clock is changed.
	 */
	public void markUpdated() {
		lastUpdateTime = System.currentTimeMillis();
	}
	
	public String getRemark() {
		return remark;
	}
	
	public int getRecordMode() {
		return recordMode;
	}
	
	/**
	 * Overwrites only the seven fields toProfile writes and leaves every other field as it was, so
	 * connection settings set earlier survive.
	 */
	public void loadFrom(ChannelProfile data) {
		setSerialNumber(data.getSerialNumber());
		setChannelType(data.getChannelType());
		setName(data.getName());
		setDeviceDbId(data.getId());
		setPassword(data.getPassword());
		setAddress(data.getAddress());
		setUrl(data.getUrl());
	}	
	
	public void setLinkedChannel(Channel value) {
		linkedChannel = value;
	}
	
	/**
	 * Returns true once the record is stored; the record object passed in is renamed in place, not
	 * copied.
	 */
	public boolean addEntry(PlaybackState entry) {
		synchronized (entries) {
			// A null entry also fails this test and returns false.
			if (!(entry instanceof ScheduleRecord))
				return false;
			
			final ScheduleRecord record = (ScheduleRecord) entry;
			// An entry is named by its device's serial (its address), as a playback selection is.
			record.setName(getAddress());
			entries.add(record);
			
			return true;
		}
	}
	
	public void setAudioEnabled(boolean value) {
		audioEnabled = value;
	}
	
	public void setNextChannel(Channel value) {
		nextChannel = value;
	}
	
	public void setSortIndex(int value) {
		sortIndex = value;
	}
	
	public void setVisible(boolean value) {
		visible = value;
	}
	
	public void copyFrom(Channel target) {
		// Neither Channel nor ChannelBase overrides equals, so this is an identity test: copying
		// from itself does nothing.
		if (equals(target))
			return;
		
		// Copies only when the target's address is non-empty and equal to this one, for example
		// both "A"; an empty or different address leaves this object untouched. A null target
		// throws NullPointerException here.
		if (TextUtils.isEmpty(target.getAddress()) || !target.getAddress().equals(getAddress()))
			return;
			
		// linkedChannel and nextChannel are copied as references, not cloned. deviceId, ptzType,
		// sortIndex, database id, password, entries and lastUpdateTime are not copied.
		setSerialNumber(target.getSerialNumber());
		setLinkedChannel(target.getLinkedChannel());
		setGroupId(target.getGroupId());
		setParentId(target.getParentId());
		setToken(target.getToken());
		setChannelNo(target.getChannelNo());
		setIpAddress(target.getIpAddress());
		setPort(target.getPort());
		setChannelType(target.getChannelType());
		setAudioEnabled(target.isAudioEnabled());
		setDisplayName(target.getDisplayName());
		setVisible(target.isVisible());
		setUsername(target.getUsername());
		setStreamType(target.getStreamType());
		setQuality(target.getQuality());
		setNextChannel(target.getNextChannel());
		setName(target.getName());
		setActive(target.isActive());
		setAddress(target.getAddress());
		setAlias(target.getAlias());
		setProtocol(target.getProtocol());
		setFrameRate(target.getFrameRate());
		setUrl(target.getUrl());
		setRemark(target.getRemark());
		setRecordMode(target.getRecordMode());
	}
	
	public void setChannelNo(int value) {
		channelNo = value;
	}
	
	public void setPort(int value) {
		port = value;
	}
	
	public void setDeviceId(String value) {
		deviceId = value;
	}
	
	public void setProtocol(int value) {
		protocol = value;
	}
	
	public void setToken(String value) {
		token = value;
	}
	
	public void setStreamType(int value) {
		streamType = value;
	}
	
	public void setIpAddress(String value) {
		ipAddress = value;
	}
	
	public void setQuality(int value) {
		quality = value;
	}
	
	public int getSortIndex() {
		return sortIndex;
	}
	
	public void setUsername(String value) {
		username = value;
	}
	
	public void setFrameRate(int value) {
		frameRate = value;
	}
	
	public String getDeviceId() {
		return deviceId;
	}
	
	public void setDisplayName(String value) {
		displayName = value;
	}
		
	public void setPtzType(int value) {
		ptzType = value;
	}
	
	public String getToken() {
		return token;
	}
	
	public void setAlias(String value) {
		alias = value;
	}
	
	public void setGroupId(int value) {
		groupId = value;
	}
	
	public int getChannelNo() {
		return channelNo;
	}
	
	public void setSerialNumber(String value) {
		serialNumber = value;
	}
	
	/**
	 * Scans in insertion order and returns the first record with that entry id, or null when none
	 * matches.
	 */
	public ScheduleRecord findEntryById(int entryId) {
		synchronized (entries) {
			for (final Iterator i = entries.iterator(); i.hasNext(); ) {
				final ScheduleRecord record = (ScheduleRecord) i.next();
				if (record.getEntryId() == entryId)
					return record; 
			}
			
			return null;
		}
	}
	
	public void setRecordMode(int value) {
		recordMode = value;
	}
	
	public boolean isAudioEnabled() {
		return audioEnabled;
	}
	
	public void setParentId(String value) {
		parentId = value;
	}
	
	public String getIpAddress() {
		return ipAddress;
	}	
	
	public void setRemark(String value) {
		remark = value;
	}
	
	public int getPort() {
		return port;
	}
	
	public int getProtocol() {
		return protocol;
	}	
	
	public String getUsername() {
		return username;
	}
		
	public int getStreamType() {
		return streamType;
	}
	
	
	public int getQuality() {
		return quality;
	}
		
	public int getFrameRate() {
		return frameRate;
	}
	
	
	public int getPtzType() {
		return ptzType;
	}
	
	/**
	 * Null and empty both come back as "", so callers need no null check.
	 */
	public String getDisplayName() {
		return TextUtils.isEmpty(displayName) ? "" : displayName;
	}
	
	/**
	 * Same rule as getDisplayName.
	 */
	public String getAlias() {
		return TextUtils.isEmpty(alias) ? "" : alias;
	}
	
	public String getSerialNumber() {
		return serialNumber;
	}
	
	public String getParentId() {
		return parentId;
	}
	
	public int getGroupId() {
		return groupId;
	}
	
	public Channel getLinkedChannel() {
		return linkedChannel;
	}
	
	/**
	 * The channel this device occupies on the linked device it records through (its channel
	 * number).
	 */
	public int getChainedChannelIndex() {
		return channelNo;
	}
}
