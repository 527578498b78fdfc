/*
 * A channel row of source type 0 that maps its ids onto the base fields, with the device address
 * kept as deviceId.
 */
package com.welvaren.cctv.ui.control.channel;

import com.welvaren.cctv.data.device.DeviceRepository;
import com.welvaren.cctv.entity.Camera;
import com.welvaren.cctv.entity.record.PlaybackState;

/**
 * A channel of a local device (channelId holds the device's id), found again on the device by
 * (channel number, channel id) as Camera.findPlaybackState takes them.
 */
public class LocalChannelInfo extends ChannelBaseInfo {

    private final int channelType;

    public LocalChannelInfo(String address, long deviceId, int channelType, int channelId, int channelNo, boolean online) {
        // The argument order differs from the base constructor: deviceId and channelNo go to
        // channelId and channelNo, and channelId goes to streamId.
        super(0, address, deviceId, channelNo, channelId, address, online);
        this.channelType = channelType;
    }

    public int getChannelType() {
        return channelType;
    }

    @Override
    public String getDisplayName() {
        Camera camera = DeviceRepository.getInstance().getDevice(getChannelId());
        PlaybackState state = camera == null ? null : camera.findPlaybackState(getChannelNo(), getStreamId());
        // A missing device or channel gives the padded Camera label from the base class.
        return state == null ? super.getDisplayName() : state.getName();
    }
}
