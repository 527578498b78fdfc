package com.hikvision.sadp;

/** Stand-in for the SADP (LAN discovery) SDK's callback: one device report, on the SDK's thread. */
public interface DeviceFindCallBack {
    void fDeviceFindCallBack(SADP_DEVICE_INFO info);
}
