/*
 * A single-callback interface for player state changes.
 */
package com.welvaren.cctv.business.playback.player;

/**
 * Told when a player's play state changes.
 */
public interface StatusListener {
    void onStateChanged(PlayState state);
}
