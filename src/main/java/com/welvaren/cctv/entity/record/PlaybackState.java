/*
 * Base for anything a window can play. It holds the channel's identity (device id, type, id,
 * number, stream type and name) plus the window's per-channel flags and playback timeline.
 * Subclasses differ in how a channel is found again: getStreamId returns channelId here and
 * channelNo in ScheduleRecord.
 */
package com.welvaren.cctv.entity.record;

import java.util.LinkedList;

/**
 * What a window plays: one channel of a device (a local device's ChannelEntity or an Ezviz
 * device's ScheduleRecord), with the window's recording, sound and playback-progress state.
 */
public abstract class PlaybackState {
	/** The owning device's database id. */
	protected long deviceId = -1;
	/**
	 * Type, id and number start at 0, while deviceId starts at -1, meaning no owning device.
	 */
	protected int channelType = 0;
	protected int channelId = 0;
	protected int channelNo = 0;
	protected int streamType = 0;
	/** The channel's display name; an Ezviz camera's is its device serial. */
	protected String name = "";
	protected boolean active = true;
	/**
	 * A new state is active, not recording and silent.
	 */
	private boolean recording = false;
	private boolean soundOn = false;
	/**
	 * Final and returned directly by getTimeRanges, so callers fill and clear this list in place.
	 */
	private final LinkedList timeRanges = new LinkedList();
	private long playTime = 0;

	public long getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(long value) {
		deviceId = value;
	}

	public int getChannelType() {
		return channelType;
	}

	/** Same as getChannelType; type 3 (zero channel) has no playback, sound or quality. */
	public int getType() {
		return channelType;
	}

	public void setChannelType(int value) {
		channelType = value;
	}

	public int getChannelId() {
		return channelId;
	}

	public void setChannelId(int value) {
		channelId = value;
	}

	public int getChannelNo() {
		return channelNo;
	}

	public void setChannelNo(int value) {
		channelNo = value;
	}

	/** The id a device's channel is found by again (a favourite's or selection's stream id). */
	public int getStreamId() {
		// Returns channelId rather than a separate field; ScheduleRecord overrides this to return
		// channelNo.
		return channelId;
	}

	public int getStreamType() {
		return streamType;
	}

	public void setStreamType(int value) {
		streamType = value;
	}

	public String getName() {
		return name;
	}

	/** The display name, as the channel list shows it. */
	public String getDisplayName() {
		return name;
	}

	public void setName(String value) {
		name = value;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean value) {
		active = value;
	}

	public boolean isRecording() {
		return recording;
	}

	public void setRecording(boolean value) {
		recording = value;
	}

	public boolean isSoundOn() {
		return soundOn;
	}

	public void setSoundOn(boolean value) {
		soundOn = value;
	}

	/** The TimeRange list of a playback, earliest first. */
	public LinkedList getTimeRanges() {
		return timeRanges;
	}

	public long getPlayTime() {
		return playTime;
	}
}
