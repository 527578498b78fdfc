/*
 * start checks startPlayback, picks the transport from the config url, then registers the tick
 * listener with PeriodicDispatcher. stop, under sessionLock, removes the tick, closes the client
 * session and calls closePlayback. onData stamps arrival times, and getPlayTime turns them into a
 * position. Ends and stalls both go through notifyEnd, which reports only once and holds an early
 * end until setErrorListener is called.
 */
package com.welvaren.cctv.business.playback.player;

import com.hik.CASClient.CASClient;
import com.hik.RtspClient.RtspClient;
import com.welvaren.cctv.business.playback.core.source.PlaybackSource;
import com.welvaren.cctv.business.playback.request.PlaybackConfig;
import com.welvaren.cctv.business.util.PeriodicDispatcher;

/**
 * Plays a recorded time range from the Ezviz cloud: the CAS client, or the RTSP client when the
 * session gives an rtsp:// url, feeds the stream through its adapter; PlayerTickListener watches
 * the position. The end (client end, or the position reaching the end time) and a stall are told
 * to the error listener (0 and 5608); the owner then stops the player.
 */
public class EzvizPlaybackPlayer extends BasePlayer {
    /**
     * These are package-private, so PlayerTickListener in this package, which is built with this
     * player, can reach them.
     */
    boolean seeking = false;
    boolean pausing = false;
    long lastPlayTime = -1L;
    int stallCount = 0;
    PositionListener positionListener = null;

    private final PlayerTickListener tickListener = new PlayerTickListener(this);
    private ErrorListener errorListener = null;
    private boolean ended = false;
    /**
     * -1 means no end is waiting; otherwise it holds the code to deliver once a listener is set.
     */
    private int pendingEnd = -1;
    /**
     * Wall-clock times of the first and the latest data callbacks; both stay -1 until data
     * arrives.
     */
    private long firstDataTime = -1L;
    private long lastDataTime = -1L;

    public EzvizPlaybackPlayer(PlaybackSource source) {
        super(source);
    }

    PlaybackSource getPlaybackSource() {
        return (PlaybackSource) getSource();
    }

    @Override
    public boolean start() {
        if (!startPlayback()) {
            return false;
        }
        PlaybackSource source = getPlaybackSource();
        PlaybackConfig config = source.getConfig();
        long start = source.getStartTime().getTimeInMillis();
        long end = source.getEndTime().getTimeInMillis();
        String url = config.getUrl();
        int session;
        if (url != null && url.startsWith("rtsp://")) {
            // streamType is set before the open, so the failure branch and stop pick the matching
            // client.
            this.streamType = StreamType.RTSP;
            session = RtspClient.getInstance().startPlayback(url, config.getToken(), start, end, new RtspCallbackAdapter(this));
        } else {
            this.streamType = StreamType.CAS;
            session = CASClient.getInstance().startPlayback(config.getIp(), config.getPort(), config.getToken(),
                    source.getDevice().getSerial(), source.getSegment().getFirst(), start, end, new CasCallbackAdapter(this));
        }
        if (session < 0) {
            // The last error is read from the same client that failed; state then goes straight to
            // STOP and callbacks are detached before returning false.
            setNetworkError(StreamType.RTSP == this.streamType ? RtspClient.getInstance().getLastError() : CASClient.getInstance().getLastError());
            this.state = PlayState.STOP;
            detachCallbacks();
            return false;
        }
        // The session id is stored before PLAY is set and before the tick starts, so stop can
        // close the session from then on.
        this.sessionId = session;
        setState(PlayState.PLAY);
        PeriodicDispatcher.getInstance().addTask(tickListener);
        return true;
    }

    @Override
    public void stop() {
        synchronized (this.sessionLock) {
            // -1 means the player was never started or is already stopped, so a second stop does
            // nothing.
            if (-1 == this.sessionId) {
                return;
            }
            // The tick is removed before the client session is closed and the id cleared.
            PeriodicDispatcher.getInstance().removeTask(tickListener);
            if (StreamType.RTSP == this.streamType) {
                RtspClient.getInstance().stopPlayback(this.sessionId);
            } else {
                CASClient.getInstance().stopPlayback(this.sessionId);
            }
            this.sessionId = -1;
            closePlayback();
        }
    }

    /**
     * The tick skips its checks from before the pause until after the resume.
     */
    @Override
    public boolean pause() {
        // pausing is raised before super.pause runs, and only when the player is playing with an
        // open port. It is lowered again if that pause fails, so the tick does not keep skipping
        // for a pause that did not happen.
        boolean ready = PlayState.PLAY == this.state && -1 != this.port;
        if (ready) {
            this.pausing = true;
        }
        boolean ok = super.pause();
        if (ready && !ok) {
            this.pausing = false;
        }
        return ok;
    }

    @Override
    public boolean resume() {
        // pausing drops only after a successful resume; a failed resume leaves the tick still
        // skipping its checks.
        boolean ok = super.resume();
        if (ok) {
            this.pausing = false;
        }
        return ok;
    }

    @Override
    protected void onData(int dataType, byte[] buffer, int size) {
        // Data that arrives after stop is dropped without moving the timestamps.
        if (PlayState.STOP == this.state) {
            return;
        }
        long now = System.currentTimeMillis();
        if (firstDataTime < 0) {
            firstDataTime = now;
        }
        lastDataTime = now;
        super.onData(dataType, buffer, size);
    }

    /**
     * The start time plus the span of data received so far, or -1 before any data. It stays
     * put while no data arrives.
     */
    long getPlayTime() {
        if (firstDataTime < 0) {
            return -1L;
        }
        // Example: with a start time of 10:00:00.000, first data at t and the latest at t+4500 ms,
        // the result is 10:00:04.500 in epoch ms. The position follows data arrival times, not
        // stream timestamps.
        return getPlaybackSource().getStartTime().getTimeInMillis() + (lastDataTime - firstDataTime);
    }

    void onPlaybackEnd() {
        notifyEnd(0);
    }

    void onPlayStalled() {
        notifyEnd(5608);
    }

    /**
     * Tells the end once; an end before the listener is set waits for it.
     */
    private synchronized void notifyEnd(int code) {
        // ended latches on the first delivery, so a client end followed by a tick end produces one
        // callback.
        if (ended) {
            return;
        }
        // With no listener yet, the code is held; a later end replaces an earlier held code.
        if (errorListener == null) {
            pendingEnd = code;
            return;
        }
        ended = true;
        // The listener runs while this player's monitor is held.
        errorListener.onError(code);
    }

    @Override
    public synchronized void setErrorListener(ErrorListener listener) {
        this.errorListener = listener;
        // A held end is delivered at once on the caller's thread. The lock is reentrant, so the
        // nested notifyEnd does not block. Setting a null listener just keeps the code held.
        if (pendingEnd >= 0) {
            notifyEnd(pendingEnd);
        }
    }
}
