/*
 * Passes CAS client callbacks to the owning playback player: a data packet of type 100 ends
 * playback, every other data packet goes to onData with its type, and message callbacks are
 * ignored.
 */
package com.welvaren.cctv.business.playback.player;

import com.welvaren.cctv.business.util.Logger;
import com.hik.CASClient.CASClientCallback;

class CasCallbackAdapter
implements CASClientCallback {
    final EzvizPlaybackPlayer player;

    CasCallbackAdapter(EzvizPlaybackPlayer player) {
        this.player = player;
    }

    @Override
    public void onMessageCallBack(int type, int errorCode, int sessionId, int userData1, int userData2, int userData3) {
    }

    @Override
    public void onDataCallBack(int sessionId, int userData, int type, byte[] buffer, int size) {
        Logger.log("PlayBackPCEZVIZ", "PlayBackPCEZVIZ CAS   dataType: " + type + " len: " + size);
        if (100 == type) {
            this.player.onPlaybackEnd();
        } else {
            this.player.onData(type, buffer, size);
        }
    }
}
