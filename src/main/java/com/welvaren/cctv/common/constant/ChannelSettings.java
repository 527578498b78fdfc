/*
 * Tells local, Ezviz and favourite channel groups apart.
 */
package com.welvaren.cctv.common.constant;

/**
 * Kind of a channel group: a local device, an Ezviz cloud device, or the favourites.
 */
public enum ChannelSettings {
    DEVICE_LOCAL, DEVICE_EZVIZ, FAVORITE
}
