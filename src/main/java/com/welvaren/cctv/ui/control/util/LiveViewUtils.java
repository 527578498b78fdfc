/*
 * Static helpers that drive live play for ChannelWindows. startPlay resolves a stored channel to a
 * device and stream, marks the window LOADING, and logs in and opens the stream on ThreadPool. It
 * then posts the result back to the main thread, where the result is dropped if the window changed
 * in the meantime. A static counter tracks starts still in flight, and the last non-null
 * WindowManager2 is remembered for notifying. stopPlay, stopRecord and the restart helpers undo
 * window state at once, on the calling thread.
 */
package com.welvaren.cctv.ui.control.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.welvaren.cctv.R;
import com.welvaren.cctv.business.playback.control.SurfaceManager;
import com.welvaren.cctv.business.wificonfig.DeviceStateManager;
import com.welvaren.cctv.channel.memory.MemoryChannelManager;
import com.welvaren.cctv.common.ThreadPool;
import com.welvaren.cctv.common.error.ErrorReporter;
import com.welvaren.cctv.data.device.DeviceRepository;
import com.welvaren.cctv.entity.Camera;
import com.welvaren.cctv.entity.ChannelBase;
import com.welvaren.cctv.entity.MemoryChannel;
import com.welvaren.cctv.entity.channel.ChannelEntity;
import com.welvaren.cctv.entity.record.PlaybackState;
import com.welvaren.cctv.ui.control.liveview.ChannelWindow;
import com.welvaren.cctv.ui.control.liveview.PlayState;
import com.welvaren.cctv.ui.control.liveview.WindowChannel;
import com.welvaren.cctv.ui.control.liveview.WindowManager2;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Starts and stops live play of windows. A start logs the device in if needed and opens the
 * stream off the UI thread; the window shows LOADING until the result comes back.
 */
public class LiveViewUtils {
    /**
     * Bound to the main looper, so window views are only touched on the UI thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Raised before each background start and lowered in its posted callback, so it stays above 0
     * until the UI has handled every result.
     */
    private static final AtomicInteger pending = new AtomicInteger();
    /**
     * Kept across calls, so a restart that passes null still notifies the screen that last started
     * a window.
     */
    private static WindowManager2 lastManager;

    public static int getScreenHeight(Activity activity, boolean tablet, boolean fullScreen) {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }

    /** True when no window is starting. */
    public static boolean isIdle() {
        return pending.get() == 0;
    }

    /**
     * Resolves a stored channel: source 0 is a channel of a local device (by device id and
     * channel number); other sources have no live stream here.
     */
    public static WindowChannel resolve(MemoryChannel ch) {
        // Other source types get no device, so startPlay finds no entity and fails the window.
        if (ch.getSourceType() == 0) {
            Camera camera = DeviceRepository.getInstance().getDevice(ch.getDeviceId());
            if (camera != null) {
                return new WindowChannel(ch, camera, ch.getChannelNo(), camera.getName() + " " + ch.getChannelNo());
            }
        }
        // Without a device, the stored channel's own name is used.
        return new WindowChannel(ch, null, ch.getChannelNo(), ch.getName());
    }

    /**
     * Returns the first channel of the camera with that number, or null when none matches.
     */
    private static ChannelEntity findEntity(Camera camera, int channelNo) {
        for (Object o : camera.getChannels()) {
            if (((ChannelEntity) o).getChannelNo() == channelNo) {
                return (ChannelEntity) o;
            }
        }
        return null;
    }

    public static void startPlay(final ChannelWindow window, MemoryChannel ch, WindowManager2 manager) {
        if (manager != null) {
            lastManager = manager;
        }
        // Captured now, so a later call with another manager does not change who this result
        // notifies.
        final WindowManager2 owner = lastManager;
        final WindowChannel info = resolve(ch);
        window.setChannelInfo(info);
        final Camera camera = info.getDevice() instanceof Camera ? (Camera) info.getDevice() : null;
        // No camera means no entity, which leads to the error branch in the background job.
        final ChannelEntity entity = camera == null ? null : findEntity(camera, info.getChannelNumber());
        window.setStreamInfo(entity);
        window.setPlayState(PlayState.LOADING);
        WindowLayoutHelper.showMessage(window, info.getDevice() == null ? info.getName() : info.getDevice().getName(),
                String.valueOf(info.getChannelNumber()), R.string.kLoading, true);
        // Counted before the job is submitted, so isIdle is false from here until the callback
        // runs.
        pending.incrementAndGet();
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                boolean ok = false;
                if (entity == null) {
                    ErrorReporter.getInstance().reportError(5606);
                } else if (DeviceStateManager.getInstance().isOnline(camera) || DeviceStateManager.getInstance().login(camera)) {
                    try {
                        ok = SurfaceManager.getInstance().startLive(window.getWindowView().getSurfaceView(), camera, entity);
                    } catch (RuntimeException e) {
                        // e.g. a surface not created yet: the window fails instead of staying LOADING
                        ErrorReporter.getInstance().reportError(5606);
                    }
                }
                final boolean started = ok;
                // Read on the worker thread right after this attempt, then carried to the UI
                // callback.
                final int error = ErrorReporter.getInstance().getLastErrorCode();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Lowered first, so every path out of the callback counts down.
                        pending.decrementAndGet();
                        // WindowChannel is compared by identity. A newer startPlay on this window
                        // sets a new info object, and stopPlay sets IDLE, so an older result in
                        // either case is discarded.
                        if (window.getChannelInfo() != info || window.getPlayState() != PlayState.LOADING) {
                            // Stopped or given another channel meanwhile.
                            if (started) {
                                // A stream that opened after its window moved on is closed again,
                                // so it does not keep playing unseen.
                                SurfaceManager.getInstance().stop(window.getWindowView().getSurfaceView());
                            }
                            return;
                        }
                        window.setPlayState(started ? PlayState.PLAYING : PlayState.FAILED);
                        String name = info.getDevice() == null ? info.getName() : info.getDevice().getName();
                        if (started) {
                            WindowLayoutHelper.showMessage(window, name, String.valueOf(info.getChannelNumber()), -1, true);
                        } else {
                            WindowLayoutHelper.showError(window, name, String.valueOf(info.getChannelNumber()), error, true);
                        }
                        // owner is null when no startPlay has ever passed a manager.
                        if (owner != null) {
                            owner.notifyStateChanged(window);
                        }
                    }
                });
            }
        });
    }

    public static void stopPlay(ChannelWindow window) {
        // Recording is stopped before the stream itself.
        if (window.getStreamInfo() != null && window.getStreamInfo().isRecording()) {
            stopRecord(window);
        }
        if (window.getStreamInfo() != null) {
            // Clears the stream's sound flag along with stopping it.
            window.getStreamInfo().setSoundOn(false);
        }
        SurfaceManager.getInstance().stop(window.getWindowView().getSurfaceView());
        window.setPlayState(PlayState.IDLE);
        showWindowText(window);
    }

    public static void stopRecord(ChannelWindow window) {
        if (window.getStreamInfo() != null && window.getStreamInfo().isRecording()) {
            SurfaceManager.getInstance().stopRecord(window.getWindowView().getSurfaceView());
            window.getStreamInfo().setRecording(false);
        }
        // The record frame is hidden even when nothing was recording.
        window.getWindowView().setRecordFrameVisible(false);
    }

    /** Shows the window's channel name, or nothing for an empty window. */
    public static void showWindowText(ChannelWindow window) {
        WindowChannel info = window.getChannelInfo();
        // An empty window gets an empty info line.
        window.getWindowView().getWindowInfoText().setText(info == null ? "" : info.getName());
        window.getWindowView().getMessageText().setText("");
    }

    /** Stops the window's stream before its settings change; its channel stays. */
    public static void resetStream(ChannelWindow window) {
        stopPlay(window);
    }

    public static void restartPlay(ChannelWindow window, WindowChannel channel, PlaybackState stream) {
        // Nothing happens without a channel; startPlay gets null, so the last remembered manager
        // is notified.
        if (channel != null) {
            stopPlay(window);
            startPlay(window, channel.getMemoryChannel(), null);
        }
    }

    public static void restartPlayWithConfig(ChannelWindow window, ChannelBase device, Object channel, Object params, boolean live) {
        restartPlay(window, window.getChannelInfo(), window.getStreamInfo());
    }

    /** Gives a stored channel another window, in the cache and the database. */
    public static void moveChannel(MemoryChannel ch, int windowIndex) {
        // Removed under its old sort order and added back under the new one, rather than changed
        // while stored.
        MemoryChannelManager.getInstance().removeChannel(ch);
        ch.setSortOrder(windowIndex);
        MemoryChannelManager.getInstance().addChannel(ch);
    }
}
