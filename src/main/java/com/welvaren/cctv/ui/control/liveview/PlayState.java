/*
 * Lists the play states a ChannelWindow can hold.
 */
package com.welvaren.cctv.ui.control.liveview;

/**
 * What a window is doing.
 */
public enum PlayState {
    IDLE, LOADING, PLAYING, PAUSE, FAILED
}
