/*
 * Holds the state of one grid window, created with its own WindowView and a fixed serial. It
 * starts IDLE at speed ONE with no channel; callers set the play state, speed, voice talk flag,
 * channel and stream information as playback proceeds.
 */
package com.welvaren.cctv.ui.control.liveview;

import android.content.Context;

import com.welvaren.cctv.entity.ChannelBase;
import com.welvaren.cctv.entity.record.PlaybackState;

/**
 * One video window: its views, what it plays and its state.
 */
public class ChannelWindow {
    private final int windowSerial;
    private final WindowView windowView;
    /**
     * Volatile, so a state written on one thread is seen by readers on other threads; the other
     * fields have no such guarantee.
     */
    private volatile PlayState playState = PlayState.IDLE;
    private PlaySpeed playSpeed = PlaySpeed.ONE;
    private boolean voiceTalking;
    private WindowChannel channelInfo;
    private PlaybackState streamInfo;

    public ChannelWindow(Context context, int windowSerial) {
        this.windowSerial = windowSerial;
        this.windowView = new WindowView(context);
    }

    public int getWindowSerial() {
        return windowSerial;
    }

    /** The window's place in the grid; it holds getWindowSerial. */
    public ChannelWindow getWindowInfo() {
        // Returns the same object, not a copy.
        return this;
    }

    public WindowView getWindowView() {
        return windowView;
    }

    public PlayState getPlayState() {
        return playState;
    }

    public void setPlayState(PlayState playState) {
        this.playState = playState;
    }

    public PlaySpeed getPlaySpeed() {
        return playSpeed;
    }

    public void setPlaySpeed(PlaySpeed playSpeed) {
        this.playSpeed = playSpeed;
    }

    public boolean isVoiceTalking() {
        return voiceTalking;
    }

    public void setVoiceTalking(boolean voiceTalking) {
        this.voiceTalking = voiceTalking;
    }

    public WindowChannel getChannelInfo() {
        return channelInfo;
    }

    public void setChannelInfo(WindowChannel channelInfo) {
        this.channelInfo = channelInfo;
    }

    public ChannelBase getDevice() {
        // Returns null when no channel is set, so callers need no separate check for the channel.
        return channelInfo == null ? null : channelInfo.getDevice();
    }

    public PlaybackState getStreamInfo() {
        return streamInfo;
    }

    public void setStreamInfo(PlaybackState streamInfo) {
        this.streamInfo = streamInfo;
    }
}
