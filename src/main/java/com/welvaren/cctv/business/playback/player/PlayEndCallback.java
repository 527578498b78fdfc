/*
 * Passes the player's play-end event, registered only for playback and file sources, to the
 * display listener when one is set; the port argument is not used.
 */
package com.welvaren.cctv.business.playback.player;

import org.MediaPlayer.PlayM4.PlayerCallBack;

class PlayEndCallback
implements PlayerCallBack.PlayerPlayEndCB {
    final AbstractPlayer player;

    PlayEndCallback(AbstractPlayer player) {
        this.player = player;
    }

    @Override
    public void onPlayEnd(int port) {
        if (null != this.player.displayListener) {
            this.player.displayListener.onPlayEnd();
        }
    }
}
