/*
 * A single-callback interface for the end of PlayM4 display.
 */
package com.welvaren.cctv.business.playback.player;

/**
 * Told when PlayM4 reaches the end of the file or stream.
 */
public interface DisplayListener {
    void onPlayEnd();
}
