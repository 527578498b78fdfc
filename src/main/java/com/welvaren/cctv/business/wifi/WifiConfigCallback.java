/*
 * Receives each device found during setup as a DeviceInfo.
 */
package com.welvaren.cctv.business.wifi;

/**
 * Hears each device found during Wi-Fi setup (called on the SDK's thread).
 */
public interface WifiConfigCallback {
    void onDeviceFound(DeviceInfo info);
}
