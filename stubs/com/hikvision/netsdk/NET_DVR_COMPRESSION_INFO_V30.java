package com.hikvision.netsdk;

/**
 * Stand-in for the device SDK's per-stream compression values. byResolution, dwVideoFrameRate and
 * dwVideoBitrate hold the indexes of com.mobile.streamconfig.Resolution, FrameRate and Bitrate.
 */
public class NET_DVR_COMPRESSION_INFO_V30 {
    public byte byStreamType;
    public byte byResolution;
    public int dwVideoFrameRate;
    public int dwVideoBitrate;
}
