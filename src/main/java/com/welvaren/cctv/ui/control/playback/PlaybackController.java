/*
 * Starts and stops remote playback for every window of a PlaybackFragment. start clears all
 * windows through stop, then takes a sorted copy of the stored playback channels and plays each
 * one in the window named by its sort order. play resolves the channel to a device and a recorded
 * stream, starts it through SurfaceManager on the calling thread, and writes PLAYING or FAILED
 * plus a message onto the window. stop uses the fragment's RecordController, so the control
 * manager must exist before the first start.
 */
package com.welvaren.cctv.ui.control.playback;

import com.welvaren.cctv.business.playback.control.SurfaceManager;
import com.welvaren.cctv.business.wificonfig.DeviceStateManager;
import com.welvaren.cctv.channel.memory.PlaybackChannelManager;
import com.welvaren.cctv.common.error.ErrorReporter;
import com.welvaren.cctv.data.device.DeviceRepository;
import com.welvaren.cctv.data.ezviz.EzvizChannelManager;
import com.welvaren.cctv.entity.Camera;
import com.welvaren.cctv.entity.Channel;
import com.welvaren.cctv.entity.channel.ChannelEntity;
import com.welvaren.cctv.entity.record.PlaybackState;
import com.welvaren.cctv.entity.PlaybackMemoryChannel;
import com.welvaren.cctv.entity.record.ScheduleRecord;
import com.welvaren.cctv.ui.control.liveview.ChannelWindow;
import com.welvaren.cctv.ui.control.liveview.PlaySpeed;
import com.welvaren.cctv.ui.control.liveview.PlayState;
import com.welvaren.cctv.ui.control.liveview.WindowChannel;
import com.welvaren.cctv.ui.control.util.WindowLayoutHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

/**
 * Plays the channels stored in PlaybackChannelManager in the windows their sort order names, each
 * over its stored time range, and stops them.
 */
public class PlaybackController {
    private final PlaybackFragment fragment;

    public PlaybackController(PlaybackFragment fragment) {
        this.fragment = fragment;
    }

    /** Stops every window, then plays the stored channels. */
    public void start() {
        stop();
        // Copied before sorting, so the manager's own list keeps its order; the sort uses the
        // channels' natural ordering.
        ArrayList channels = new ArrayList(PlaybackChannelManager.getInstance().getChannels());
        Collections.sort(channels);
        for (Object o : channels) {
            PlaybackMemoryChannel ch = (PlaybackMemoryChannel) o;
            // A sort order with no window gives null and is skipped, so that channel does not
            // play.
            ChannelWindow window = fragment.getWindowContainer().getWindow(ch.getSortOrder());
            if (window != null) {
                play(window, ch);
            }
        }
    }

    /**
     * Recorded segments are played for Ezviz channels (source 1, found by serial and camera
     * number); local channels (source 0, found by device id, channel number and stream id) are
     * played back through the device SDK, logging the device in first.
     */
    boolean play(ChannelWindow window, PlaybackMemoryChannel ch) {
        // At most one of camera and device is set; both stay null when the lookup fails or the
        // source type is neither 0 nor 1.
        Camera camera = ch.getSourceType() == 0 ? DeviceRepository.getInstance().getDevice(ch.getDeviceId()) : null;
        Channel device = ch.getSourceType() == 1 ? EzvizChannelManager.getInstance().findChannel(ch.getName()) : null;
        // record comes from whichever source was found; with neither, it is null and the error
        // branch below runs.
        PlaybackState record = camera != null ? camera.findPlaybackState(ch.getChannelNo(), ch.getStreamId())
                : device == null ? null : device.findEntryById(ch.getChannelNo());
        // Without a camera or Ezviz channel, the stored channel's own name is shown.
        String name = camera != null ? camera.getName() : device == null ? String.valueOf(ch.getName()) : device.getName();
        window.setChannelInfo(new WindowChannel(null, camera != null ? camera : device, ch.getChannelNo(), name + " " + ch.getChannelNo()));
        window.setStreamInfo(record);
        // Every play starts at normal speed, whatever the window played before.
        window.setPlaySpeed(PlaySpeed.ONE);
        boolean ok = false;
        if (record == null) {
            ErrorReporter.getInstance().reportError(5606);
        } else {
            Calendar start = Calendar.getInstance();
            // Resumes from the saved position when it lies after the range start, otherwise starts
            // at the range start. For example, with a range of 10:00 to 11:00, a position of 10:20
            // plays from 10:20, and a position of 0 plays from 10:00.
            start.setTimeInMillis(ch.getPosition() > ch.getRangeStart() ? ch.getPosition() : ch.getRangeStart());
            Calendar end = Calendar.getInstance();
            end.setTimeInMillis(ch.getRangeEnd());
            // A null camera means record came from an Ezviz channel, hence the ScheduleRecord
            // cast.
            if (camera == null) {
                ok = SurfaceManager.getInstance().startPlayback(window.getWindowView().getSurfaceView(), device, (ScheduleRecord) record, start, end);
            } else if (DeviceStateManager.getInstance().isOnline(camera) || DeviceStateManager.getInstance().login(camera)) {
                ok = SurfaceManager.getInstance().startPlayback(window.getWindowView().getSurfaceView(), camera, (ChannelEntity) record, start, end);
            }
        }
        // No LOADING state here, because startPlayback returns its result directly.
        window.setPlayState(ok ? PlayState.PLAYING : PlayState.FAILED);
        if (ok) {
            // -1 asks for an empty message line; false leaves the info line as setChannelInfo left
            // it.
            WindowLayoutHelper.showMessage(window, name, String.valueOf(ch.getChannelNo()), -1, false);
        } else {
            // Shows whatever error was last reported, such as the 5606 reported above when no
            // record was found.
            WindowLayoutHelper.showError(window, name, String.valueOf(ch.getChannelNo()), ErrorReporter.getInstance().getLastErrorCode(), false);
        }
        return ok;
    }

    /** Ends recording and playback in every window. */
    public void stop() {
        for (Object o : fragment.getWindowContainer().getWindows()) {
            ChannelWindow window = (ChannelWindow) o;
            // Idle windows are skipped, since nothing plays in them.
            if (window.getPlayState() == PlayState.IDLE) {
                continue;
            }
            // Recording ends before the stream does, and RecordController is told so that the
            // toolbar stops showing it.
            if (window.getStreamInfo() != null && window.getStreamInfo().isRecording()) {
                SurfaceManager.getInstance().stopRecord(window.getWindowView().getSurfaceView());
                fragment.getControlManager().getRecordController().setRecording(window, false);
            }
            SurfaceManager.getInstance().stop(window.getWindowView().getSurfaceView());
            window.setPlayState(PlayState.IDLE);
        }
    }
}
