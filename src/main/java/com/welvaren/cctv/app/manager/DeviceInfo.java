package com.welvaren.cctv.app.manager;

/**
 * Information about this phone, kept by the application.
 */
public class DeviceInfo {
}
