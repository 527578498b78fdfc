package com.welvaren.cctv.business.media.voicetalk;

/**
 * 对讲通道状态回调接口定义 
 */
public interface VoiceTalkCallback {
    
    /**
     * 语音对讲状态回调
     * 
     * @param nValue1  状态参数1
     * @param nValue2  状态参数2
     */
    public void onVoiceStatus(int nValue1,int nValue2);
}
