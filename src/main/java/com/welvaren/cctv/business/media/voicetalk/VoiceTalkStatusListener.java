/*
 * Registered on VoiceEventBus by a successful startTalk and removed by stopTalk; it reads the
 * owner's callback on each event, so setCallback may change the target during a talk.
 */
package com.welvaren.cctv.business.media.voicetalk;

import com.hikvision.netsdk.HCNetSDK;
import com.welvaren.cctv.common.AudioStatusListener;

/**
 * 对讲状态监听 
 */
class VoiceTalkStatusListener implements AudioStatusListener {
    
    final VoiceTalkManager owner;
    
    VoiceTalkStatusListener(final VoiceTalkManager owner) {
        this.owner = owner;
    }
    
    @Override
    public void onStatusChanged(int type, int userId, int handle) {
        // 只转发类型为 EXCEPTION_AUDIOEXCHANGE 的状态
        if ((null != owner.callback) && (HCNetSDK.EXCEPTION_AUDIOEXCHANGE == type)) {
            owner.callback.onVoiceStatus(userId, handle);
        }
    }
}
