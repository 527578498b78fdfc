package com.welvaren.cctv.business.media.voicetalk;

/**
 * 对讲通道状态回调接口定义 
 */
public interface VoiceTalkCallback {
    
    /**
     * 语音对讲状态回调
     * 
     * @param userId  状态参数1
     * @param handle  状态参数2
     */
    public void onVoiceStatus(int userId,int handle);
}
