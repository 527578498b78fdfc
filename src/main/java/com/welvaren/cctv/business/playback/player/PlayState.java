/*
 * States set by startPlayback (START), resume (PLAY), pause (PAUSE) and closePlayback (STOP).
 */
package com.welvaren.cctv.business.playback.player;

public enum PlayState {
    START,
    PLAY,
    PAUSE,
    STOP
}
