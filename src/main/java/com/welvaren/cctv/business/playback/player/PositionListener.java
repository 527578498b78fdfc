/*
 * A single-callback interface for tick-driven position updates.
 */
package com.welvaren.cctv.business.playback.player;

/**
 * Told on every player tick with the play position in epoch milliseconds.
 */
public interface PositionListener {
    void onPositionChanged(long position);
}
