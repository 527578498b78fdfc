package com.welvaren.cctv.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A playback channel that can be passed through a Parcel. Its natural order is ascending
 * sortOrder.
 */
public class PlaybackMemoryChannel implements Parcelable, Comparable{
  private int channelId = -1;
  private long startTime = -1;
  private int speed = -1;
  private int mode = -1;
  private String name = null;
  private int sortOrder = -1;
  /**
   * position, rangeStart and rangeEnd are not written to the Parcel. A copy rebuilt from a Parcel
   * therefore has all three at 0.
   */
  private long position = 0;
  private long rangeStart = 0;
  private long rangeEnd = 0;
 
  public static final Parcelable.Creator CREATOR = new PlaybackMemoryChannelCreator();
 
  public PlaybackMemoryChannel(int channelId, long startTime, String name,
	  	int speed, int mode, int sortOrder) {
	  this.channelId = channelId;
	  this.startTime = startTime;
	  this.name = name;
	  this.speed = speed;
	  this.mode = mode;
	  this.sortOrder = sortOrder;
  }
  
  public PlaybackMemoryChannel(int channelId, long startTime, String name,
	  	int speed, int mode, int sortOrder, long rangeStart, long rangeEnd) {
	  this.channelId = channelId;
	  this.startTime = startTime;
	  this.name = name;
	  this.speed = speed;
	  this.mode = mode;
	  this.sortOrder = sortOrder;
	  this.rangeStart = rangeStart;
	  this.rangeEnd = rangeEnd;
  }
 
  /**
   * Read order must match writeToParcel: channelId, startTime, speed, mode, name, sortOrder.
   */
  PlaybackMemoryChannel(Parcel in) {
    channelId = in.readInt();
    startTime = in.readLong();
    speed = in.readInt();
    mode = in.readInt();
    name = in.readString();
    sortOrder = in.readInt();
  }
 
  public int getChannelId() {
    return channelId;
  }
 
  /**
   * Compares instead of subtracting so extreme sortOrder values cannot overflow.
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
 
  public long getStartTime() {
    return startTime;
  }
 
  @Override
  public int compareTo(Object o1) {
    return compareBySortOrder((PlaybackMemoryChannel) o1);
  }
 
  public int getMode() {
    return mode;
  }
 
  @Override
  public int describeContents() {
    return 0;
  }
 
  public int getSpeed() {
    return speed;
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
   * Clears only the range; position keeps its value.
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
    dest.writeInt(channelId);
    dest.writeLong(startTime);
    dest.writeInt(speed);
    dest.writeInt(mode);
    dest.writeString(name);
    dest.writeInt(sortOrder);
  }
}
