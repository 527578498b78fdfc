/*
 * A channel row of source type 1 whose channel number serves as both channelNo and streamId, and
 * whose device serial stays null until it is set afterwards.
 */
package com.welvaren.cctv.ui.control.channel;

import com.welvaren.cctv.data.ezviz.EzvizChannelManager;
import com.welvaren.cctv.entity.Channel;
import com.welvaren.cctv.entity.record.PlaybackState;

/**
 * A camera of an Ezviz device; its number is also the id the device's entry is found by. The
 * device serial is set by the group that builds it.
 */
public class EzvizChannelInfo extends ChannelBaseInfo {

    private final int streamType;
    private final int quality;

    public EzvizChannelInfo(int channelNo, long deviceId, int channelType, int streamType, int quality, boolean online) {
        // The numeric device id goes into channelId, and the serial starts as null.
        super(1, null, deviceId, channelNo, channelNo, null, online);
        this.streamType = streamType;
        this.quality = quality;
    }

    public int getStreamType() {
        return streamType;
    }

    public int getQuality() {
        return quality;
    }

    @Override
    public String getDisplayName() {
        // Until the serial is set, or when the device or its entry is not found, the name falls
        // back to the padded Camera label.
        Channel channel = getDeviceId() == null ? null : EzvizChannelManager.getInstance().findChannel(getDeviceId());
        PlaybackState state = channel == null ? null : channel.findEntryById(getStreamId());
        return state == null ? super.getDisplayName() : state.getName();
    }
}
