/*
 * One callback fired when the list of discovered devices changes.
 */
package com.welvaren.cctv.business.service;

/**
 * Hears that the list of discovered LAN devices changed (called on the SDK's thread).
 */
public interface DiscoveryListener {
    void onDevicesChanged();
}
