/*
 * start opens live play when no range is given, or playback by time when a from calendar is given,
 * with this object as the SDK callback. stop closes the matching SDK session and the PlayM4
 * playback under sessionLock. Every callback passes through onData, which drops data after stop
 * and sends the end marker to the end listener.
 */
package com.welvaren.cctv.business.playback.player;

import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_PREVIEWINFO;
import com.hikvision.netsdk.RealPlayCallBack;
import com.welvaren.cctv.business.playback.core.source.LiveSource;

import org.MediaPlayer.PlayM4.Player;

import java.util.Calendar;

/**
 * Live view of one channel of a logged-in device through the device SDK's live play. The SDK's
 * data callback feeds the PlayM4 port: a header (type 1) opens it, other data is input. Given a
 * time range, it plays the channel's recording of that range instead and tells its end.
 */
public class LivePlayer extends AbstractPlayer implements RealPlayCallBack {
    /**
     * A net count of successful speed changes: fastForward adds one and slowForward subtracts one,
     * so two fast steps and one slow step give 1.
     */
    private int speed = 0;
    /**
     * from decides the mode everywhere; to is read only together with it, so a range needs both
     * values.
     */
    private final Calendar from, to;
    /**
     * volatile because the SDK callback thread reads it while setErrorListener may write it from
     * another thread.
     */
    private volatile ErrorListener endListener = null;

    public LivePlayer(LiveSource source) {
        // No range is given, so this is live play.
        this(source, null, null);
    }

    public LivePlayer(LiveSource source, Calendar from, Calendar to) {
        super(source);
        this.from = from;
        this.to = to;
    }

    private LiveSource getLiveSource() {
        return (LiveSource) getSource();
    }

    @Override
    public boolean start() {
        if (!startPlayback()) {
            return false;
        }
        NET_DVR_PREVIEWINFO info = new NET_DVR_PREVIEWINFO();
        info.lChannel = getLiveSource().getChannel();
        info.dwStreamType = getLiveSource().getStreamType();
        // A handle of -1 means failure; any other value becomes the session id that stop uses.
        int handle = from == null ? HCNetSDK.getInstance().NET_DVR_RealPlay_V40(getLiveSource().getUserId(), info, this)
                : HCNetSDK.getInstance().NET_DVR_PlayBackByTime(getLiveSource().getUserId(), info.lChannel, from.getTimeInMillis(), to.getTimeInMillis(), this);
        if (-1 == handle) {
            // Reads the SDK's last error, forces STOP and detaches callbacks before returning
            // false.
            setNetworkError(HCNetSDK.getInstance().NET_DVR_GetLastError());
            this.state = PlayState.STOP;
            detachCallbacks();
            return false;
        }
        this.sessionId = handle;
        setState(PlayState.PLAY);
        return true;
    }

    @Override
    public void fRealDataCallBack(int handle, int dataType, byte[] buffer, int size) {
        onData(dataType, buffer, size);
    }

    @Override
    protected void onData(int dataType, byte[] buffer, int size) {
        if (PlayState.STOP == this.state) {
            return;
        }
        // The end marker never reaches the base class or PlayM4; with no listener set, it is
        // dropped.
        if (HCNetSDK.PLAYBACK_END == dataType) {
            ErrorListener listener = endListener;
            if (listener != null) {
                listener.onError(0);
            }
            return;
        }
        super.onData(dataType, buffer, size);
        // A header (type 1) releases any open port and then opens a new one from that header, so a
        // repeated header reopens the stream.
        if (1 == dataType) {
            if (-1 != this.port) {
                releasePort();
            }
            openStream(buffer, size);
        } else if (-1 != this.port) {
            Player.getInstance().inputData(this.port, buffer, size);
        }
    }

    @Override
    public void stop() {
        synchronized (this.sessionLock) {
            // Live and playback sessions need different SDK stop calls, chosen by from.
            if (-1 != this.sessionId) {
                if (from == null) {
                    HCNetSDK.getInstance().NET_DVR_StopRealPlay(this.sessionId);
                } else {
                    HCNetSDK.getInstance().NET_DVR_StopPlayBack(this.sessionId);
                }
                this.sessionId = -1;
            }
            // closePlayback runs even when no session id is held, so a stop after a failed start
            // still reaches it.
            closePlayback();
        }
    }

    @Override
    public boolean fastForward() {
        boolean ok = super.fastForward();
        if (ok) {
            speed++;
        }
        return ok;
    }

    @Override
    public boolean slowForward() {
        boolean ok = super.slowForward();
        if (ok) {
            speed--;
        }
        return ok;
    }

    /**
     * Told the end (0) of a recorded range; a live stream has none.
     */
    @Override
    public void setErrorListener(ErrorListener listener) {
        endListener = listener;
    }

    @Override
    public boolean hasStreamData() {
        return this.header != null;
    }

    @Override
    public boolean seekTo(long offset) {
        // Seeking is not offered: it sets error 5607 and fails for both live and range play.
        setError(5607);
        return false;
    }

    @Override
    public boolean isStreaming() {
        // Streaming means an SDK session id is held, whatever the PlayM4 state is.
        return -1 != this.sessionId;
    }

    @Override
    public long getPosition() {
        // Always 0, because no position is tracked.
        return 0L;
    }

    /**
     * The speed steps taken: positive faster, negative slower.
     */
    @Override
    public int getSpeed() {
        return speed;
    }
}
