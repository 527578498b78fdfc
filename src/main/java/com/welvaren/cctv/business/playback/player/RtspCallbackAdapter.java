/*
 * Passes RTSP client callbacks to the owning playback player: every data packet, header included,
 * goes to onData, and only the playback-finish message ends playback; other messages are ignored.
 */
package com.welvaren.cctv.business.playback.player;

import com.welvaren.cctv.business.util.Logger;
import com.hik.RtspClient.RtspClient;
import com.hik.RtspClient.RtspClientCallback;

class RtspCallbackAdapter
implements RtspClientCallback {
    final EzvizPlaybackPlayer player;

    RtspCallbackAdapter(EzvizPlaybackPlayer player) {
        this.player = player;
    }

    @Override
    public void onDataCallBack(int sessionId, int type, byte[] buffer, int size, int timestamp, int option1, int option2) {
        Logger.log("PlayBackPCEZVIZ", "PlayBackPCEZVIZ Rtsp   dataType: " + type + " len: " + size);
        this.player.onData(type, buffer, size);
    }

    @Override
    public void onMessageCallBack(int sessionId, int messageId, int statusCode, int userData1, int userData2) {
        if (RtspClient.RTSP_MSG_PLAYBACK_FINISH == messageId) {
            this.player.onPlaybackEnd();
        }
    }
}
