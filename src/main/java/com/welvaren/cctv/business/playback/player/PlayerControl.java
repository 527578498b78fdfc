/*
 * Lists what every player offers: lifecycle, listener registration, recording, zoom, speed, sound,
 * capture and status queries. ZoomRenderer, for one, reads getErrorCode after a false return.
 */
package com.welvaren.cctv.business.playback.player;

import com.welvaren.cctv.business.playback.core.source.request.ViewRegion;
import com.welvaren.cctv.business.prerecord.RecordFileSwitcher;

/**
 * The player contract the sessions and SurfaceManager drive.
 */
public interface PlayerControl {
    boolean start();
    void stop();
    boolean pause();
    boolean resume();
    void setDisplayListener(DisplayListener listener);
    void setFrameListener(FrameListener listener);
    void setStatusListener(StatusListener listener);
    void setErrorListener(ErrorListener listener);
    void setRecordFileSwitcher(RecordFileSwitcher listener);
    boolean startRecord(String filePath, String password);
    boolean setZoomRegion(boolean isActive, ViewRegion from, ViewRegion to);
    boolean fastForward();
    boolean slowForward();
    /**
     * Both players shown call this first in start and return false at once if it fails.
     */
    boolean startPlayback();
    void detachCallbacks();
    boolean startSound();
    boolean stopSound();
    Picture capturePicture();
    long getBytesRead();
    boolean stopRecord();
    int getErrorCode();
    boolean hasStreamData();
    boolean seekTo(long offset);
    boolean isStreaming();
    long getPosition();
    int getSpeed();
}
