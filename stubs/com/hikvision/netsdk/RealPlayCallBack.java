package com.hikvision.netsdk;

/**
 * Stand-in for the device SDK's live-view data callback: data type 1 is the stream header,
 * 2 stream data. Called on the SDK's own thread.
 */
public interface RealPlayCallBack {
    void fRealDataCallBack(int iRealHandle, int iDataType, byte[] pDataBuffer, int iDataSize);
}
