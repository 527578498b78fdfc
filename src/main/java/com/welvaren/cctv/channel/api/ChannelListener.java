/*
 * Implemented by code that reacts to a channel change; the changed ChannelEntity is passed in.
 */
package com.welvaren.cctv.channel.api;

import com.welvaren.cctv.entity.channel.ChannelEntity;

/**
 * Told when a device channel's state changes (see ChannelEventDispatcher).
 */
public interface ChannelListener {
    void onEntityEvent(ChannelEntity event);
}
