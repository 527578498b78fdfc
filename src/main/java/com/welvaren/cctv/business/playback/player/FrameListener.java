/*
 * A single-callback interface for the first shown frame.
 */
package com.welvaren.cctv.business.playback.player;

/**
 * Told once the first frame of a stream is shown.
 */
public interface FrameListener {
    void onFirstFrame();
}
