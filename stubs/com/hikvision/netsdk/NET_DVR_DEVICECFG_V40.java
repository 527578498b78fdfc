package com.hikvision.netsdk;

/** Stand-in for the device SDK's device configuration (read with NET_DVR_GET_DEVICECFG_V40). */
public class NET_DVR_DEVICECFG_V40 {
    public byte[] sDVRName = new byte[32];
    public byte[] sSerialNumber = new byte[48];
    public byte byChanNum;
    public byte byIPChanNum;
    public byte byAlarmOutPortNum;
}
