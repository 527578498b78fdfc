/*
 * Periodic check of the owning player's play position, skipped while seeking or pausing and run
 * only in PLAY with a known position (not -1). It counts ticks with an unchanged position, ends
 * playback near the source's end time and passes each position to the position listener.
 */
package com.welvaren.cctv.business.playback.player;

import com.welvaren.cctv.business.util.PeriodicTask;

class PlayerTickListener
implements PeriodicTask {
    final EzvizPlaybackPlayer player;

    PlayerTickListener(EzvizPlaybackPlayer player) {
        this.player = player;
    }

    @Override
    public void onTick() {
        long position;
        if (this.player.seeking) {
            return;
        }
        if (this.player.pausing) {
            return;
        }
        if (PlayState.PLAY == this.player.state && -1 != (position = this.player.getPlayTime())) {
            // Position unchanged for 100 ticks counts as a stalled playback
            if (this.player.lastPlayTime == position) {
                ++this.player.stallCount;
                if (this.player.stallCount >= 100) {
                    this.player.onPlayStalled();
                }
            } else {
                this.player.stallCount = 0;
            }
            // Uses the previous tick's position, since lastPlayTime is updated after: with an end
            // time of 60000 ms, a previous position of 59000 or more ends playback.
            if (this.player.lastPlayTime >= this.player.getPlaybackSource().getEndTime().getTimeInMillis() - 1000L) {
                this.player.onPlaybackEnd();
            }
            this.player.lastPlayTime = position;

            if (this.player.positionListener != null) {
                this.player.positionListener.onPositionChanged(position);
            }
        }
    }
}
