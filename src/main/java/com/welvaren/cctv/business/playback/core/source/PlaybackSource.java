/*
 * Holds everything EzvizPlaybackPlayer needs to open a recorded range: the device, the segment,
 * the server config and the start and end times. None of these can change after construction.
 */
package com.welvaren.cctv.business.playback.core.source;

import android.view.SurfaceHolder;

import com.welvaren.cctv.business.playback.request.DeviceRequest;
import com.welvaren.cctv.business.playback.request.PlaybackConfig;
import com.welvaren.cctv.business.playback.request.SegmentRequest;

import java.util.Calendar;

/**
 * A recorded time range of one device channel, played through the server session in config.
 */
public class PlaybackSource extends VideoSource {
    private final DeviceRequest device;
    private final SegmentRequest segment;
    private final PlaybackConfig config;
    private final Calendar startTime;
    private final Calendar endTime;

    public PlaybackSource(SurfaceHolder holder, DeviceRequest device, SegmentRequest segment,
            PlaybackConfig config, Calendar startTime, Calendar endTime) {
        // The device doubles as the login info, so getLoginInfo() and getDevice() return the same
        // object.
        super(holder, device);
        this.device = device;
        this.segment = segment;
        this.config = config;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public DeviceRequest getDevice() {
        return device;
    }

    public SegmentRequest getSegment() {
        return segment;
    }

    public PlaybackConfig getConfig() {
        return config;
    }

    public Calendar getStartTime() {
        return startTime;
    }

    public Calendar getEndTime() {
        return endTime;
    }
}
