/*
 * Passed to NET_DVR_StartVoiceCom_MR_V30 by startTalk; it ignores the handle and enumType and
 * hands each received buffer and length to VoiceTalkManager.onRemoteVoiceData.
 */
package com.welvaren.cctv.business.media.voicetalk;

import com.hikvision.netsdk.VoiceDataCallBack;

/**
 * 把设备端传来的语音数据交给 VoiceTalkManager 播放
 */
class RemoteVoiceCallback implements VoiceDataCallBack {
    
    final VoiceTalkManager owner;
    
    RemoteVoiceCallback(final VoiceTalkManager owner) {
        this.owner = owner;
    }
    
    @Override
    public void fVoiceDataCallBack(int lVoiceComHandle, byte[] pRecvDataBuffer, int dwBufSize,
            int enumType) {
        owner.onRemoteVoiceData(pRecvDataBuffer, dwBufSize);
    }
}
