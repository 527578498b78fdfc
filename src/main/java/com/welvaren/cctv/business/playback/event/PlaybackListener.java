/*
 * A single-callback interface through which playback ends and failures reach listeners.
 */
package com.welvaren.cctv.business.playback.event;

/**
 * Told on the main thread when playback on a surface ended or failed.
 */
public interface PlaybackListener {
    void onPlaybackEvent(PlaybackEvent event);
}
