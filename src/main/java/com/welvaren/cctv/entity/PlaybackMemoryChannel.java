/*
 * Records one channel picked for playback: the same device, stream, channel, name and sort fields
 * as a live selection, plus a playback position and a time range. It sorts by ascending sortOrder
 * and crosses Android components as a Parcelable, but only the six identity fields go into the
 * parcel.
 */
package com.welvaren.cctv.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class PlaybackMemoryChannel implements Parcelable, Comparable{
  private int sourceType = -1;
  private long deviceId = -1;
  private int streamId = -1;
  private int channelNo = -1;
  private String name = null;
  private int sortOrder = -1;
  /**
   * No constructor sets this; it starts at 0 and changes only through setPosition.
   */
  private long position = 0;
  private long rangeStart = 0;
  private long rangeEnd = 0;
 
  public static final Parcelable.Creator CREATOR = new PlaybackMemoryChannelCreator();
 
  /**
   * Leaves rangeStart and rangeEnd at 0.
   */
  public PlaybackMemoryChannel(int sourceType, long deviceId, String name,
	  	int streamId, int channelNo, int sortOrder) {
	  this.sourceType = sourceType;
	  this.deviceId = deviceId;
	  this.name = name;
	  this.streamId = streamId;
	  this.channelNo = channelNo;
	  this.sortOrder = sortOrder;
  }
  
  public PlaybackMemoryChannel(int sourceType, long deviceId, String name,
	  	int streamId, int channelNo, int sortOrder, long rangeStart, long rangeEnd) {
	  this.sourceType = sourceType;
	  this.deviceId = deviceId;
	  this.name = name;
	  this.streamId = streamId;
	  this.channelNo = channelNo;
	  this.sortOrder = sortOrder;
	  this.rangeStart = rangeStart;
	  this.rangeEnd = rangeEnd;
  }
 
  /**
   * Read order must match writeToParcel: sourceType, deviceId, streamId, channelNo, name, sortOrder.
   */
  PlaybackMemoryChannel(Parcel in) {
    sourceType = in.readInt();
    deviceId = in.readLong();
    streamId = in.readInt();
    channelNo = in.readInt();
    name = in.readString();
    sortOrder = in.readInt();
  }
 
  public int getSourceType() {
    return sourceType;
  }
 
  /**
   * Returns exactly 1, 0 or -1; sort orders 7 and 2 give 1, so 2 sorts first.
   */
  public int compareBySortOrder(PlaybackMemoryChannel o) {
    return getSortOrder() > o.getSortOrder() ? 1 :
            getSortOrder() == o.getSortOrder() ? 0 : -1;
  }
 
  public void setSortOrder(int sortOrder) {
    this.sortOrder = sortOrder;
  }
 
  public void setPosition(long position) {
    this.position = position;
  }
 
  public String getName() {
    return name;
  }
 
  public long getDeviceId() {
    return deviceId;
  }
 
  @Override
  public int compareTo(Object o1) {
    // Throws ClassCastException when given any other type.
    return compareBySortOrder((PlaybackMemoryChannel) o1);
  }
 
  public int getChannelNo() {
    return channelNo;
  }
 
  @Override
  public int describeContents() {
    // The parcel holds no file descriptors, so no special contents are flagged.
    return 0;
  }
 
  public int getStreamId() {
    return streamId;
  }
 
  public int getSortOrder() {
    return sortOrder;
  }
 
  public long getPosition() {
    return position;
  }
  
  public long getRangeStart() {
	  return rangeStart;
  }
  
  /**
   * Zeroes the range only; position keeps its value.
   */
  public void reset() {
	  rangeStart = 0;  
	  rangeEnd = 0;
  }
  
  public long getRangeEnd() {
	  return rangeEnd;
  }
 
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(sourceType);
    dest.writeLong(deviceId);
    dest.writeInt(streamId);
    dest.writeInt(channelNo);
    dest.writeString(name);
    dest.writeInt(sortOrder);
  }
}
