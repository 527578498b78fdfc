/*
 * Adds a cloud record id, a quality value and the end time of the recordings to a playable
 * channel.
 */
package com.welvaren.cctv.entity.record;

/**
 * One camera of an Ezviz device (an entry of entity.Channel), found by its channel number.
 */
public class ScheduleRecord extends PlaybackState {
	private int recordId = 0;
	private int quality = 0;
	private long endTime = 0;

	/**
	 * Like getStreamId, this returns the channel number, so an Ezviz camera is found again by its
	 * number rather than by channel id.
	 */
	public int getEntryId() {
		return channelNo;
	}

	@Override
	public int getStreamId() {
		return channelNo;
	}

	/** The camera's id in the cloud's record requests. */
	public int getRecordId() {
		return recordId;
	}

	public void setRecordId(int value) {
		recordId = value;
	}

	public int getQuality() {
		return quality;
	}

	public void setQuality(int value) {
		quality = value;
	}

	/** The end of the camera's recordings, in ms. */
	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long value) {
		endTime = value;
	}
}
