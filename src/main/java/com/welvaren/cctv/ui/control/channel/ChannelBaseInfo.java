/*
 * Holds the identity and the checked flag of one channel row. Subclasses map their own ids onto
 * channelId, channelNo and streamId, and override getDisplayName to look the name up.
 */
package com.welvaren.cctv.ui.control.channel;

/**
 * One selectable channel row. sourceType 0 is a local device (channelId holds its database id),
 * 1 an Ezviz device (deviceId holds its serial).
 */
public class ChannelBaseInfo {
    private final int sourceType;
    private String deviceId;
    private final long channelId;
    private final int channelNo;
    private final int streamId;
    private final boolean online;
    /**
     * Starts false and changes only through setChecked; the adapter's marks and the group's check
     * state are read from it.
     */
    private boolean checked = false;

    public ChannelBaseInfo(int sourceType, String deviceId, long channelId, int channelNo, int streamId, String deviceName, boolean online) {
        this.sourceType = sourceType;
        this.deviceId = deviceId;
        this.channelId = channelId;
        this.channelNo = channelNo;
        this.streamId = streamId;
        this.online = online;
    }

    public int getSourceType() {
        return sourceType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Package-private, so only classes in this package can fill in the device id after
     * construction.
     */
    void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public long getChannelId() {
        return channelId;
    }

    public int getChannelNo() {
        return channelNo;
    }

    public int getStreamId() {
        return streamId;
    }

    public boolean isOnline() {
        return online;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Text of the row; subclasses that know the channel's name override it.
     */
    public String getDisplayName() {
        // The fallback label pads streamId to two digits, so 3 gives Camera 03.
        return String.format("Camera %02d", streamId);
    }

    /**
     * The same channel: same source, and the same device and channel numbers.
     */
    public boolean isSameChannel(ChannelBaseInfo other) {
        // streamId must match for both sources. For source 0, the device id held in channelId and
        // the channelNo decide, and deviceId is ignored. For other sources only an equal, non-null
        // deviceId counts, so two rows that both have a null deviceId never match.
        if (other.sourceType != sourceType || other.streamId != streamId)
            return false;
        if (sourceType == 0)
            return other.channelId == channelId && other.channelNo == channelNo;
        return deviceId != null && deviceId.equals(other.deviceId);
    }
}
