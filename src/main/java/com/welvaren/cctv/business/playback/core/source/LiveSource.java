/*
 * Carries the device SDK user id and the stream type next to the surface, while the channel
 * request is kept by VideoSource as the login info.
 */
package com.welvaren.cctv.business.playback.core.source;

import android.view.SurfaceHolder;

import com.welvaren.cctv.business.playback.request.ChannelRequest;

/**
 * A live stream of one channel of a device logged in through the device SDK (userId).
 */
public class LiveSource extends VideoSource {
    private final int userId;
    private final int streamType;

    public LiveSource(SurfaceHolder holder, int userId, ChannelRequest channel, int streamType) {
        super(holder, channel);
        this.userId = userId;
        this.streamType = streamType;
    }

    public int getUserId() {
        return userId;
    }

    /**
     * Casts the stored login info back to ChannelRequest; the constructor only ever stores a
     * ChannelRequest there, so this cast holds.
     */
    public int getChannel() {
        return ((ChannelRequest) getLoginInfo()).getChannel();
    }

    public int getStreamType() {
        return streamType;
    }
}
