/*
 * Clears the display callback on whatever port the player holds when this runs, which can differ
 * from the port that showed the frame.
 */
package com.welvaren.cctv.business.playback.player;

import org.MediaPlayer.PlayM4.Player;

class DisplayResetTask
implements Runnable {
    final DisplayCallback callback;

    DisplayResetTask(DisplayCallback callback) {
        this.callback = callback;
    }
    
    @Override
    public void run() {
        Player.getInstance().setDisplayCB(this.callback.player.port, null);
    }
    
}
