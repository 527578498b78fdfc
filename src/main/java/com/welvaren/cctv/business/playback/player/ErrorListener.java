/*
 * One callback carrying an end code or a failure code from a player.
 */
package com.welvaren.cctv.business.playback.player;

/**
 * Told when playback ends (error 0) or fails with an error code (stall: 5608).
 */
public interface ErrorListener {
    void onError(int errorCode);
}
