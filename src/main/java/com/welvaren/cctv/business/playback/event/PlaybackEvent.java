/*
 * An immutable record handed to PlaybackListener that pairs the surface with its PlaybackState and
 * the error code.
 */
package com.welvaren.cctv.business.playback.event;

import android.view.SurfaceView;

import com.welvaren.cctv.entity.record.PlaybackState;

/**
 * Playback on a surface ended (error code 0) or failed (the code).
 */
public class PlaybackEvent {
    private final SurfaceView surfaceView;
    /**
     * Despite the name, this holds the PlaybackState of the surface.
     */
    private final PlaybackState channel;
    private final int errorCode;

    public PlaybackEvent(SurfaceView surfaceView, PlaybackState channel, int errorCode) {
        this.surfaceView = surfaceView;
        this.channel = channel;
        this.errorCode = errorCode;
    }

    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    public PlaybackState getChannel() {
        return channel;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
