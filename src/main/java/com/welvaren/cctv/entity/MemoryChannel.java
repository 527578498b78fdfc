/*
 * Records one channel chosen for viewing: its device, channel number, stream, name, source type,
 * selected id and sort position. It converts both ways with the ChannelInfo database entity
 * through loadFrom and toProfile, which carry the same seven fields, and travels between Android
 * components as a Parcelable. Its natural order is ascending sortOrder, so sorting a list puts
 * lower sort positions first.
 */
package com.welvaren.cctv.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvaren.cctv.database.entity.ChannelInfo;

public class MemoryChannel implements Parcelable, Comparable{
  private int sourceType;
  private long selectedId = -1;
  private long deviceId;
  private int channelNo;
  private int streamId;
  private String name;
  private int sortOrder;
  
  /**
   * Android looks up this static field to rebuild instances from a Parcel.
   */
  public static final Parcelable.Creator CREATOR = new MemoryChannelCreator();
  
  /**
   * Marks every numeric field as unset with -1 and leaves name null.
   */
  public MemoryChannel() {
  	sourceType = -1;
    selectedId = -1;
    deviceId = -1;
    channelNo = -1;
    streamId = -1;
    name = null;
    sortOrder = -1;
  }
 
  /**
   * selectedId is not a parameter, so it keeps its initial value of -1.
   */
  public MemoryChannel(int sourceType,long deviceId,String name,int channelNo,int streamId,int sortOrder) {
    this.sourceType = sourceType;
    this.deviceId = deviceId;
    this.name = name;
    this.channelNo = channelNo;
    this.streamId = streamId;
    this.sortOrder = sortOrder;
  }
  
  /**
   * Reads fields in exactly the order writeToParcel writes them: sourceType, selectedId, deviceId,
   * channelNo, streamId, name, sortOrder. Changing one method means changing the other.
   */
  MemoryChannel(Parcel in) {
    this.sourceType = in.readInt();
    this.selectedId = in.readLong();
    this.deviceId = in.readLong();
    this.channelNo = in.readInt();
    this.streamId = in.readInt();
    this.name = in.readString();
    this.sortOrder = in.readInt();
  }
  
  /**
   * Compares with branches rather than subtraction, giving exactly 1, 0 or -1; sort orders 3 and 5
   * give -1, so 3 comes first.
   */
  public int compareBySortOrder(MemoryChannel o) {
    return getSortOrder() > o.getSortOrder() ? 1 :
            getSortOrder() == o.getSortOrder() ? 0 : -1;
  }
 
  public long getSelectedId() {
    return selectedId;
  }
 
  public void setSourceType(int sourceType) {
    this.sourceType = sourceType;
  }
 
  public void setSelectedId(long selectedId) {
    this.selectedId = selectedId;
  }
 
  /**
   * Copies all seven fields, so toProfile followed by loadFrom reproduces every field of this
   * object.
   */
  public void loadFrom(ChannelInfo data) {
    setStreamId(data.getStreamId());
    setChannelNo(data.getChannelNo());
    setDeviceId(data.getDeviceId());
    setName(data.getName());
    setSourceType(data.getSourceType());
    setSelectedId(data.getSelectedId());
    setSortOrder(data.getSortOrder());
  }
 
  public void setName(String name) {
    this.name = name;
  }
 
  public int getSourceType() {
    return sourceType;
  }
 
  public void setStreamId(int streamId) {
    this.streamId = streamId;
  }
 
  public void setDeviceId(long deviceId) {
    this.deviceId = deviceId;
  }
 
  public String getName() {
    return name;
  }
 
  public void setChannelNo(int channelNo) {
    this.channelNo = channelNo;
  }
 
  /**
   * Throws ClassCastException if given any other type and NullPointerException for null.
   */
  @Override
  public int compareTo(Object object) {	  
    return compareBySortOrder((MemoryChannel) object);
  }
 
  public long getDeviceId() {
    return deviceId;
  }
 
  public void setSortOrder(int sortOrder) {
    this.sortOrder = sortOrder;
  }
  
  @Override
  public int describeContents() {
    // The parcel holds no file descriptors, so no special contents are flagged.
    return 0;
  }
 
  public int getStreamId() {
    return streamId;
  }
 
  public int getChannelNo() {
    return channelNo;
  }
 
  public int getSortOrder() {
    return sortOrder;
  }
  
  /**
   * Each call builds a new ChannelInfo, so changing the result does not change this object's
   * fields.
   */
  public ChannelInfo toProfile() {
    final ChannelInfo profile = new ChannelInfo();
    profile.setStreamId(getStreamId());
    profile.setChannelNo(getChannelNo());
    profile.setDeviceId(getDeviceId());
    profile.setName(getName());
    profile.setSourceType(getSourceType());
    profile.setSelectedId(getSelectedId());
    profile.setSortOrder(getSortOrder());
    
    return profile;
  }
 
  @Override
  public void writeToParcel(Parcel out,int flags)
  {
    out.writeInt(this.sourceType);
    out.writeLong(this.selectedId);
    out.writeLong(this.deviceId);
    out.writeInt(this.channelNo);
    out.writeInt(this.streamId);
    out.writeString(this.name);
    out.writeInt(this.sortOrder);
  }
}
