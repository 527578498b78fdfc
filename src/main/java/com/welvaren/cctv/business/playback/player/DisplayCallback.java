/*
 * Display callback for an opened port: a shown frame marks the player display-ready, then a new
 * thread clears the callback on the player's port.
 */
package com.welvaren.cctv.business.playback.player;

import org.MediaPlayer.PlayM4.PlayerCallBack;

class DisplayCallback
implements PlayerCallBack.PlayerDisplayCB {
    final AbstractPlayer player;

    DisplayCallback(AbstractPlayer player) {
        this.player = player;
    }

    @Override
    public void onDisplay(int port, byte[] buffer, int size, int width, int height, int frameID, int frameNum, int frameType) {
        this.player.setDisplayReady(true);
        new Thread(new DisplayResetTask(this)).start();
    }
}
