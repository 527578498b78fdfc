/*
 * A channel group tied to one device, carrying the device's numeric id, its string id, its source
 * type and its online flag alongside the inherited label and entries.
 */
package com.welvaren.cctv.ui.control.channel;

import com.welvaren.cctv.common.constant.ChannelSettings;

import java.util.ArrayList;

/**
 * The channels of one device: a local device (source 0) or an Ezviz device (source 1).
 */
public class DeviceChannelGroup extends ChannelBase {
    private final String deviceId;
    private final long id;
    private final int sourceType;
    /**
     * Read by the group adapter to grey the group's label; it does not change the entries' own
     * online flags.
     */
    private final boolean online;

    public DeviceChannelGroup(String name, String deviceId, long id, int sourceType, ArrayList entries, ChannelSettings type, boolean online) {
        super(name, entries, type);
        this.deviceId = deviceId;
        this.id = id;
        this.sourceType = sourceType;
        this.online = online;
    }

    public long getId() {
        return id;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getSourceType() {
        return sourceType;
    }

    public boolean isOnline() {
        return online;
    }
}
