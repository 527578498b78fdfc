package com.hikvision.netsdk;

/** Stand-in for the device SDK's alarm-output states: Output[i] is 1 when output i is on. */
public class NET_DVR_ALARMOUTSTATUS_V30 {
    public byte[] Output = new byte[96];
}
