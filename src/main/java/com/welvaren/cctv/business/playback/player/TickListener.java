/*
 * Called by PlayTicker on its thread once per interval.
 */
package com.welvaren.cctv.business.playback.player;

public interface TickListener {
    void tick();
}
