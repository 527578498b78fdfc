/*
 * Subclasses supply the player and the seek checks. This base keeps the run flags and turns the
 * player's frame, state and error callbacks into handler messages, so those events are handled on
 * the handler's thread instead of the player's. start and stop here only change the flags under
 * the object lock.
 */
package com.welvaren.cctv.business.playback;

import android.os.Handler;
import android.os.Message;
import android.view.SurfaceView;

import com.welvaren.cctv.business.playback.player.ErrorListener;
import com.welvaren.cctv.business.playback.player.FrameListener;
import com.welvaren.cctv.business.playback.player.PlayState;
import com.welvaren.cctv.business.playback.player.PlayerControl;
import com.welvaren.cctv.business.playback.player.StatusListener;
import com.welvaren.cctv.common.error.ErrorReporter;
import com.welvaren.cctv.entity.ChannelBase;
import com.welvaren.cctv.entity.record.PlaybackState;

import java.util.Calendar;

/**
 * A playback bound to one SurfaceView. The player's events are posted to the handler as messages
 * with this session as obj: MSG_FRAME (first frame), MSG_STATE (arg1 = PlayState ordinal) and
 * MSG_ERROR (arg1 = error code, 0 when playback ended). A stopped session does not start again.
 */
public abstract class PlaybackBase {
    public static final int MSG_FRAME = 1;
    public static final int MSG_STATE = 2;
    public static final int MSG_ERROR = 3;

    private final SurfaceView view;
    private final Handler handler;
    private boolean running = false;
    /**
     * Set by stop and never cleared, so once stop has run, isStopped stays true for the life of
     * the object.
     */
    private boolean stopped = false;

    protected final ChannelBase channel;
    protected final PlaybackState record;
    protected final Calendar startTime = Calendar.getInstance();
    protected final Calendar endTime = Calendar.getInstance();
    protected boolean adjustRange = false;
    /**
     * Null until a subclass creates the player, so getPlayer returns null before then.
     */
    protected PlayerControl playbackTask = null;

    /**
     * Each listener only posts a message; no work is done on the thread that calls the listener.
     */
    protected final FrameListener frameListener = new FrameListener() {
        @Override
        public void onFirstFrame() {
            post(MSG_FRAME, 0);
        }
    };
    protected final StatusListener stateListener = new StatusListener() {
        @Override
        public void onStateChanged(PlayState state) {
            // The state is sent as its ordinal, so a receiver recovers it with
            // PlayState.values()[msg.arg1].
            post(MSG_STATE, state.ordinal());
        }
    };
    protected final ErrorListener errorListener = new ErrorListener() {
        @Override
        public void onError(int errorCode) {
            post(MSG_ERROR, errorCode);
        }
    };

    protected PlaybackBase(SurfaceView view, ChannelBase channel, PlaybackState record, Handler handler) {
        this.view = view;
        this.channel = channel;
        this.record = record;
        this.handler = handler;
    }

    private void post(int what, int arg) {
        if (handler != null) {
            // arg2 is always 0 and obj is this session, so the receiver can match the message to
            // its surface and clearPending can find it. Without a handler the event is dropped.
            handler.sendMessage(Message.obtain(handler, what, arg, 0, this));
        }
    }

    public abstract boolean canSeek(int seconds, int direction);

    public abstract boolean canSeekRange(boolean adjust, int seconds, int direction);

    /**
     * Refuses (5607) while running.
     */
    public synchronized boolean start() {
        // A second start while running reports 5607 and leaves the flags as they were.
        if (running) {
            ErrorReporter.getInstance().reportError(5607);
            return false;
        }
        running = true;
        return true;
    }

    public synchronized void stop() {
        running = false;
        stopped = true;
    }

    public boolean isStopped() {
        return stopped;
    }

    /**
     * Drops this session's messages not yet handled.
     */
    protected void clearPending() {
        if (handler != null) {
            // Passing this as the token removes only messages whose obj is this session, leaving
            // other sessions' messages on a shared handler alone.
            handler.removeCallbacksAndMessages(this);
        }
    }

    public SurfaceView getView() {
        return view;
    }

    public PlayerControl getPlayer() {
        return playbackTask;
    }
}
