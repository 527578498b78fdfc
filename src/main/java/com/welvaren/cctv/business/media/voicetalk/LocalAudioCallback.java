/*
 * Each h.a(data, size) call passes the buffer and size unchanged to
 * VoiceTalkManager.onLocalAudioData, which sends them over the open talk channel.
 */
package com.welvaren.cctv.business.media.voicetalk;

import com.hikvision.audio.h;

/**
 * 把本地采集的音频数据交给 VoiceTalkManager 发送
 */
class LocalAudioCallback implements h {
    
    final VoiceTalkManager owner;
    
    LocalAudioCallback(final VoiceTalkManager owner) {
        this.owner = owner;
    }
    
    @Override
    public void a(byte[] data, int size) {
        owner.onLocalAudioData(data, size);
    }
}
