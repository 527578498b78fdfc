package com.hikvision.netsdk;

/** Stand-in for the device SDK's audio-channel structure: the channel asked about. */
public class NET_DVR_AUDIO_CHANNEL {
    public int dwChannelNum;
}
