/*
 * Plain mutable holder of a found device's IP address, serial and port.
 */
package com.welvaren.cctv.business.wifi;

/**
 * A device found on the LAN during Wi-Fi setup.
 */
public class DeviceInfo {
    public String ipAddress;
    public String serial;
    public int port;
}
