/*
 * Adds no fields or behaviour to PlaybackSource. The constructor passes the surface holder,
 * device, segment, config and time range straight to the superclass, so the class only gives the
 * source a separate type.
 */
package com.welvaren.cctv.business.media.player.task;

import android.view.SurfaceHolder;

import com.welvaren.cctv.business.playback.core.source.PlaybackSource;
import com.welvaren.cctv.business.playback.request.DeviceRequest;
import com.welvaren.cctv.business.playback.request.PlaybackConfig;
import com.welvaren.cctv.business.playback.request.SegmentRequest;

import java.util.Calendar;

/**
 * The parameters PlaybackSession hands to PlaybackFactory: a PlaybackSource.
 */
public class PlaybackParams extends PlaybackSource {

    public PlaybackParams(SurfaceHolder holder, DeviceRequest device, SegmentRequest segment,
            PlaybackConfig config, Calendar startTime, Calendar endTime) {
        super(holder, device, segment, config, startTime, endTime);
    }
}
