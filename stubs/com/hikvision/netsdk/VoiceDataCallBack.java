package com.hikvision.netsdk;

/** Stand-in for the device SDK's voice-talk data callback: audio the device sends back. */
public interface VoiceDataCallBack {
    void fVoiceDataCallBack(int lVoiceComHandle, byte[] pRecvDataBuffer, int dwBufSize, int byAudioFlag);
}
