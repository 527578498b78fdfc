package com.hikvision.netsdk;

/** Stand-in for the device SDK's audio-compression structure: the audio encoding (0, 1, 2, 6...). */
public class NET_DVR_COMPRESSION_AUDIO {
    public byte byAudioEncType;
}
