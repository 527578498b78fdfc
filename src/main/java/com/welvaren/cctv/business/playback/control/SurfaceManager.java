/*
 * Three maps keyed by SurfaceView record what each surface is playing: the player, the channel or
 * record shown, and, for Ezviz playback, the session that owns the player. Starting playback on a
 * surface first stops whatever was there, so a surface has at most one player. End and error
 * callbacks are moved onto the main-thread handler and checked against the surface's current
 * player or session before onEnded runs, so events from a replaced playback are ignored. The
 * control methods look up the player by surface and report the player's error code when a call
 * fails.
 */
package com.welvaren.cctv.business.playback.control;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceView;

import com.welvaren.cctv.app.CustomApplication;
import com.welvaren.cctv.business.decode.SettingsManager;
import com.welvaren.cctv.business.playback.PlaybackBase;
import com.welvaren.cctv.business.playback.PlaybackSession;
import com.welvaren.cctv.business.playback.core.source.LiveSource;
import com.welvaren.cctv.business.playback.event.PlaybackEvent;
import com.welvaren.cctv.business.playback.event.PlaybackListener;
import com.welvaren.cctv.business.playback.player.ErrorListener;
import com.welvaren.cctv.business.playback.player.LivePlayer;
import com.welvaren.cctv.business.playback.player.Picture;
import com.welvaren.cctv.business.playback.player.PlayerControl;
import com.welvaren.cctv.business.playback.request.ChannelRequest;
import com.welvaren.cctv.business.prerecord.RecordFileSwitcher;
import com.welvaren.cctv.business.util.Storage;
import com.welvaren.cctv.common.error.ErrorReporter;
import com.welvaren.cctv.entity.Camera;
import com.welvaren.cctv.entity.Channel;
import com.welvaren.cctv.entity.channel.ChannelEntity;
import com.welvaren.cctv.entity.record.PlaybackState;
import com.welvaren.cctv.entity.record.ScheduleRecord;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * One player per window surface: starts live view of a local channel or playback of an Ezviz
 * record on a surface and drives it. Failures leave their code in ErrorReporter. Playback end and
 * failure reach the PlaybackListeners on the main thread as a PlaybackEvent, and the playback is
 * then stopped.
 */
public class SurfaceManager implements Handler.Callback {
    private static SurfaceManager instance = null;

    /**
     * What each surface shows, handed to listeners in the PlaybackEvent: a local channel entity or
     * an Ezviz record.
     */
    private final HashMap<SurfaceView, PlaybackState> channels = new HashMap<SurfaceView, PlaybackState>();
    private final HashMap<SurfaceView, PlayerControl> players = new HashMap<SurfaceView, PlayerControl>();
    /**
     * Only surfaces playing through a PlaybackSession have an entry here. stop uses it to decide
     * whether to stop the session or the bare player.
     */
    private final HashMap<SurfaceView, PlaybackBase> sessions = new HashMap<SurfaceView, PlaybackBase>();
    private final ArrayList<PlaybackListener> listeners = new ArrayList<PlaybackListener>();
    /**
     * Runs handleMessage and the posted runnables on the main thread, which is where the listeners
     * are always called.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), this);

    public static synchronized SurfaceManager getInstance() {
        if (instance == null) {
            instance = new SurfaceManager();
        }
        return instance;
    }

    /**
     * Plays a channel of a device logged in through the device SDK (its userId is the SDK user id).
     */
    public synchronized boolean startLive(SurfaceView view, Camera camera, ChannelEntity channel) {
        // Passing null for both start and end makes the same call play live.
        return startPlayback(view, camera, channel, null, null);
    }

    /**
     * Plays a local channel's recording from start to end (both null: live); its end is told to
     * the listeners and stops it, as for a session.
     */
    public synchronized boolean startPlayback(final SurfaceView view, Camera camera, ChannelEntity channel, Calendar start, Calendar end) {
        // Any playback already on this surface is stopped and its map entries dropped before the
        // new player is built.
        stop(view);
        ChannelRequest request = new ChannelRequest(channel.getChannelNo(), false, camera.getPassword());
        LiveSource source = new LiveSource(view.getHolder(), camera.getUserId(), request, channel.getStreamType());
        // Hardware decoding follows the decode setting at start time; changing the setting later
        // has no effect on this player.
        source.setHardDecode(SettingsManager.getInstance().isEnabled());
        final LivePlayer player = new LivePlayer(source, start, end);
        player.setErrorListener(new ErrorListener() {
            public void onError(final int code) {
                handler.post(new Runnable() {
                    public void run() {
                        // A player that was replaced or stopped before this runnable runs no
                        // longer matches the map. Its late error is then dropped instead of ending
                        // the new playback.
                        if (getPlayer(view) == player) {
                            onEnded(view, code);
                        }
                    }
                });
            }
        });
        // A player that fails to start is never put in the maps, so the surface stays empty and
        // getPlayer returns null.
        if (!player.start()) {
            ErrorReporter.getInstance().reportError(player.getErrorCode());
            return false;
        }
        players.put(view, player);
        channels.put(view, channel);
        return true;
    }

    /**
     * Plays a recorded segment of an Ezviz channel through a PlaybackSession.
     */
    public synchronized boolean startPlayback(SurfaceView view, Channel channel, ScheduleRecord record, Calendar start, Calendar end) {
        stop(view);
        PlaybackSession session = new PlaybackSession(view, channel, record, start, end, true, handler);
        // A session that fails to start is stopped as well, so it is marked stopped before being
        // dropped.
        if (!session.start()) {
            session.stop();
            return false;
        }
        sessions.put(view, session);
        // The session's player is also put in players, so the control methods work the same way
        // for both kinds of playback.
        players.put(view, session.getPlayer());
        channels.put(view, record);
        return true;
    }

    public synchronized void stop(SurfaceView view) {
        // Entries are removed before stopping, so a callback posted during the stop no longer
        // finds this surface's playback.
        PlaybackBase session = sessions.remove(view);
        PlayerControl player = players.remove(view);
        channels.remove(view);
        // When the surface has a session, only the session is stopped; the bare player is stopped
        // only for surfaces without one.
        if (session != null) {
            session.stop();
        } else if (player != null) {
            player.stop();
        }
    }

    public synchronized PlayerControl getPlayer(SurfaceView view) {
        return players.get(view);
    }

    /**
     * Shared lookup for the control methods; 5606 is reported when nothing is playing on the
     * surface.
     */
    private PlayerControl find(SurfaceView view) {
        PlayerControl player = getPlayer(view);
        if (player == null) {
            ErrorReporter.getInstance().reportError(5606);
        }
        return player;
    }

    /**
     * Passes ok through unchanged; on failure the player's own error code becomes the reported
     * error.
     */
    private boolean check(PlayerControl player, boolean ok) {
        if (!ok) {
            ErrorReporter.getInstance().reportError(player.getErrorCode());
        }
        return ok;
    }

    public boolean pause(SurfaceView view) {
        PlayerControl player = find(view);
        // With no player, check is never reached, so the 5606 reported by find stays the reported
        // error.
        return player != null && check(player, player.pause());
    }

    public boolean resume(SurfaceView view) {
        PlayerControl player = find(view);
        return player != null && check(player, player.resume());
    }

    public void speedUp(SurfaceView view) {
        PlayerControl player = find(view);
        if (player != null) {
            check(player, player.fastForward());
        }
    }

    public void slowDown(SurfaceView view) {
        PlayerControl player = find(view);
        if (player != null) {
            check(player, player.slowForward());
        }
    }

    public boolean openSound(SurfaceView view) {
        PlayerControl player = find(view);
        return player != null && check(player, player.startSound());
    }

    public boolean closeSound(SurfaceView view) {
        PlayerControl player = find(view);
        return player != null && check(player, player.stopSound());
    }

    /**
     * Records the playing stream into a new file of the record folder; at 512 MiB it goes on in
     * a new file, and low space is told to the listeners as error 5501.
     */
    public boolean startRecord(final SurfaceView view) {
        PlayerControl player = find(view);
        if (player == null) {
            return false;
        }
        // The switcher is set before recording starts, so the player can ask for a next path
        // whenever it continues in a new file. Each path is a new time-stamped name in the record
        // folder.
        player.setRecordFileSwitcher(new RecordFileSwitcher() {
            @Override
            public String nextFilePath() {
                return newFile(getRecordDir(), ".mp4");
            }

            @Override
            public void onLowSpace() {
                // Moved onto the main handler because listeners are only called there; the
                // recording is not stopped here.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyListeners(view, 5501);
                    }
                });
            }
        });
        return check(player, player.startRecord(newFile(getRecordDir(), ".mp4"), null));
    }

    /**
     * Ends the recording.
     */
    public boolean stopRecord(SurfaceView view) {
        PlayerControl player = find(view);
        return player != null && check(player, player.stopRecord());
    }

    /**
     * Saves the current picture as a JPEG file in the picture folder; returns its path, or null.
     */
    public String capture(SurfaceView view) {
        PlayerControl player = find(view);
        if (player == null) {
            return null;
        }
        Picture picture = player.capturePicture();
        // A null picture counts as a failure and reports the player's error code.
        if (!check(player, picture != null)) {
            return null;
        }
        String path = newFile(getPictureDir(), ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            // Only the first size bytes of the buffer are written.
            out.write(picture.data, 0, picture.size);
        } catch (IOException e) {
            // A write failure reports 5502 and returns null, and the stream is still closed in
            // finally.
            ErrorReporter.getInstance().reportError(5502);
            path = null;
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return path;
    }

    public synchronized void addPlaybackListener(PlaybackListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removePlaybackListener(PlaybackListener listener) {
        listeners.remove(listener);
    }

    public static File getPictureDir() {
        return mediaDir("picture");
    }

    public static File getRecordDir() {
        return mediaDir("record");
    }

    private static File mediaDir(String name) {
        // Prefers the app's external files folder. Without an application instance or external
        // storage it falls back to Storage's path, and the named subfolder goes under whichever
        // base is used.
        File base = CustomApplication.getInstance() == null ? null : CustomApplication.getInstance().getExternalFilesDir(null);
        File dir = new File(base != null ? base : new File(Storage.getStoragePath()), name);
        // Called on every lookup; it does nothing when the folder already exists.
        dir.mkdirs();
        return dir;
    }

    private static String newFile(File dir, String suffix) {
        // Names carry the time down to the millisecond, using the US locale so the digits are
        // always ASCII; names are unique only to the millisecond.
        String name = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        return new File(dir, name + suffix).getAbsolutePath();
    }

    /**
     * Messages of the PlaybackSessions; MSG_ERROR (end or failure) stops the session and tells
     * the listeners.
     */
    @Override
    public boolean handleMessage(Message msg) {
        // Only MSG_ERROR is acted on. MSG_FRAME and MSG_STATE are consumed with no effect, since
        // true is returned for every message.
        if (msg.what == PlaybackBase.MSG_ERROR && msg.obj instanceof PlaybackBase) {
            SurfaceView view = ((PlaybackBase) msg.obj).getView();
            // A message from a session that has since been replaced or stopped does not match the
            // surface's current session and is ignored.
            if (sessions.get(view) == msg.obj) {
                onEnded(view, msg.arg1);
            }
        }
        return true;
    }

    /**
     * Shared end path for local players, through their error listener, and for sessions, through
     * handleMessage; both callers have already checked that the surface still holds the ending
     * playback.
     */
    void onEnded(SurfaceView view, int errorCode) {
        notifyListeners(view, errorCode);
        stop(view);
    }

    private void notifyListeners(SurfaceView view, int errorCode) {
        PlaybackState channel;
        ArrayList<PlaybackListener> copy;
        // The channel and the listener list are copied under the lock. Listeners are then called
        // outside it, so they may call back into this manager without blocking on it.
        synchronized (this) {
            channel = channels.get(view);
            copy = new ArrayList<PlaybackListener>(listeners);
        }
        // Code 0 is a normal end and is not reported; any other code is left in ErrorReporter
        // before the listeners run.
        if (errorCode != 0) {
            ErrorReporter.getInstance().reportError(errorCode);
        }
        // Listeners stop a recording first, which needs the player.
        PlaybackEvent event = new PlaybackEvent(view, channel, errorCode);
        for (PlaybackListener listener : copy) {
            listener.onPlaybackEvent(event);
        }
    }
}
