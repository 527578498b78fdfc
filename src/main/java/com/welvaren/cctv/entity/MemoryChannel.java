package com.welvaren.cctv.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvaren.cctv.database.entity.ChannelInfo;

/**
 * A channel record that can be passed through a Parcel. Its natural order is ascending sortOrder.
 */
public class MemoryChannel implements Parcelable, Comparable{
  private int channelId;
  private long startTime = -1;
  private long endTime;
  private int mode;
  private int speed;
  private String name;
  private int sortOrder;
  
  public static final Parcelable.Creator CREATOR = new MemoryChannelCreator();
  
  public MemoryChannel() {
  	channelId = -1;
    startTime = -1;
    endTime = -1;
    mode = -1;
    speed = -1;
    name = null;
    sortOrder = -1;
  }
 
  /**
   * startTime is not a parameter, so it keeps its initial value of -1.
   */
  public MemoryChannel(int channelId,long endTime,String name,int mode,int speed,int sortOrder) {
    this.channelId = channelId;
    this.endTime = endTime;
    this.name = name;
    this.mode = mode;
    this.speed = speed;
    this.sortOrder = sortOrder;
  }
  
  /**
   * Reads fields in exactly the order writeToParcel writes them: channelId, startTime, endTime,
   * mode, speed, name, sortOrder. Changing one method means changing the other.
   */
  MemoryChannel(Parcel in) {
    this.channelId = in.readInt();
    this.startTime = in.readLong();
    this.endTime = in.readLong();
    this.mode = in.readInt();
    this.speed = in.readInt();
    this.name = in.readString();
    this.sortOrder = in.readInt();
  }
  
  /**
   * Compares the values instead of subtracting them, so extremes such as Integer.MIN_VALUE cannot
   * overflow into the wrong sign.
   */
  public int compareBySortOrder(MemoryChannel o) {
    return getSortOrder() > o.getSortOrder() ? 1 :
            getSortOrder() == o.getSortOrder() ? 0 : -1;
  }
 
  public long getStartTime() {
    return startTime;
  }
 
  public void setChannelId(int channelId) {
    this.channelId = channelId;
  }
 
  public void setStartTime(long startTime) {
    this.startTime = startTime;
  }
 
  /**
   * Copies all seven fields. toProfile does the reverse, so a round trip between the two loses
   * nothing.
   */
  public void loadFrom(ChannelInfo data) {
    setSpeed(data.getSpeed());
    setMode(data.getMode());
    setEndTime(data.getEndTime());
    setName(data.getName());
    setChannelId(data.getChannelId());
    setStartTime(data.getStartTime());
    setSortOrder(data.getSortOrder());
  }
 
  public void setName(String name) {
    this.name = name;
  }
 
  public int getChannelId() {
    return channelId;
  }
 
  public void setSpeed(int speed) {
    this.speed = speed;
  }
 
  public void setEndTime(long endTime) {
    this.endTime = endTime;
  }
 
  public String getName() {
    return name;
  }
 
  public void setMode(int mode) {
    this.mode = mode;
  }
 
  @Override
  public int compareTo(Object object) {	  
    // Any argument that is not a MemoryChannel throws ClassCastException.
    return compareBySortOrder((MemoryChannel) object);
  }
 
  public long getEndTime() {
    return endTime;
  }
 
  public void setSortOrder(int sortOrder) {
    this.sortOrder = sortOrder;
  }
  
  @Override
  public int describeContents() {
    return 0;
  }
 
  public int getSpeed() {
    return speed;
  }
 
  public int getMode() {
    return mode;
  }
 
  public int getSortOrder() {
    return sortOrder;
  }
  
  public ChannelInfo toProfile() {
    final ChannelInfo profile = new ChannelInfo();
    profile.setSpeed(getSpeed());
    profile.setMode(getMode());
    profile.setEndTime(getEndTime());
    profile.setName(getName());
    profile.setChannelId(getChannelId());
    profile.setStartTime(getStartTime());
    profile.setSortOrder(getSortOrder());
    
    return profile;
  }
 
  @Override
  public void writeToParcel(Parcel out,int flags)
  {
    out.writeInt(this.channelId);
    out.writeLong(this.startTime);
    out.writeLong(this.endTime);
    out.writeInt(this.mode);
    out.writeInt(this.speed);
    out.writeString(this.name);
    out.writeInt(this.sortOrder);
  }
}
