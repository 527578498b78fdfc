/*
 * Plays back a recorded segment from a camera channel over a fixed time window, with no seeking.
 * The constructor copies the requested window into the base class's calendars. start() then passes
 * a chain of gates: base start, the stopped flag, the server connection, channel access, the
 * serial number and an optional range check. It next builds a device request, a segment request
 * and a session-derived config, and hands them to PlaybackFactory to create the task that renders
 * into the SurfaceView. Listeners are attached only after that task starts, and stop() tears the
 * task down and clears the field; both methods are synchronized on the session.
 */
package com.welvaren.cctv.business.playback;

import android.os.Handler;
import android.text.TextUtils;
import android.view.SurfaceView;

import com.welvaren.cctv.business.media.player.PlaybackFactory;
import com.welvaren.cctv.business.media.player.task.PlaybackParams;
import com.welvaren.cctv.business.playback.request.DeviceRequest;
import com.welvaren.cctv.business.playback.request.PlaybackConfig;
import com.welvaren.cctv.business.playback.request.SegmentRequest;
import com.welvaren.cctv.business.record.RecordRangeChecker;
import com.welvaren.cctv.business.server.ChannelAccessManager;
import com.welvaren.cctv.business.server.ConnectionManager;
import com.welvaren.cctv.business.server.SessionInfo;
import com.welvaren.cctv.business.decode.SettingsManager;
import com.welvaren.cctv.business.util.Logger;
import com.welvaren.cctv.common.error.ErrorReporter;
import com.welvaren.cctv.entity.Channel;
import com.welvaren.cctv.entity.record.ScheduleRecord;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class PlaybackSession extends PlaybackBase {

    public PlaybackSession(
            final SurfaceView view,
            final Channel channel,
            final ScheduleRecord record,
            final Calendar startTime,
            final Calendar endTime,
            final boolean adjust,
            final Handler handler
            ) {

        super(view, channel, record, handler);
        // Copies the millisecond values into the calendars held by the base class instead of
        // keeping the caller's objects, so later changes to the arguments do not move the playback
        // window.
        this.startTime.setTimeInMillis(startTime.getTimeInMillis());
        this.endTime.setTimeInMillis(endTime.getTimeInMillis());
        // When true, start() asks RecordRangeChecker to validate the window before playing; when
        // false that check is skipped.
        this.adjustRange = adjust;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String limitStartTime = sdf.format(this.startTime.getTimeInMillis());
        String limitEndTime = sdf.format(this.endTime.getTimeInMillis());
        Logger.log("CustomLog","CustomLog A EZVIZ回放开始时间: " + limitStartTime + " 结束时间： " + limitEndTime);
    }

    /**
     * Narrows the base class's channel field; the constructor always passes a Channel, so the cast
     * holds for objects built here.
     */
    private Channel getChannel() {
        return (Channel) channel;
    }

    private ScheduleRecord getRecord() {
        return (ScheduleRecord) record;
    }

    /**
     * Seeking is not supported for this session, so both seek queries answer false for any input.
     */
    @Override
    public boolean canSeek(final int seconds, final int direction) {
        return false;
    }

    @Override
    public boolean canSeekRange(final boolean adjust, final int seconds, final int direction) {
        return false;
    }

    @Override
    public synchronized boolean start() {
        if (!super.start()) {
            return false;
        }

        // A session already stopped reports code 0 and refuses to play.
        if (isStopped()) {
            ErrorReporter.getInstance().report(0);
            return false;
        }

        // 与服务器建立连接
        final SessionInfo session = ConnectionManager.getInstance().connect(false);
        // Without a session there are no server details for the PlaybackConfig, so start fails
        // here without reporting an error.
        if (session == null) {
            return false;
        }

        // 用户是否有权使用监控
        Channel channel = getChannel();
        if (!ChannelAccessManager.getInstance().check(channel)) {
            ErrorReporter.getInstance().report(105002);
            return false;
        }

        // 判断是否联动
        final boolean isChained = channel.isLinked();
        // channelIndex stays -1 unless the channel is linked. enableAudio and password are taken
        // from the outer channel before it may be swapped for its linked channel. setEncrypted and
        // setPassword below apply these captured values, while the DeviceRequest constructor
        // receives the linked channel's own.
        int channelIndex = -1;
        final boolean enableAudio = channel.isAudioEnabled();
        final String password = channel.getPassword();
        if (isChained) {
            channelIndex = channel.getChainedChannelIndex();
            channel = channel.getLinkedChannel();
        }

        // 当前的录像文件
        final ScheduleRecord record = getRecord();

        // Access data is prepared and refreshed for the channel that will actually play, which is
        // the linked one when chained; an empty serial number afterwards aborts without an error
        // report.
        ChannelAccessManager.getInstance().prepare(channel);
        ChannelAccessManager.getInstance().update(channel);
        if (TextUtils.isEmpty(channel.getSerialNumber())) {
            return false;
        }

        if (adjustRange) {
            // The check receives the possibly swapped channel and channelIndex, which is -1 when
            // not chained.
            if (!RecordRangeChecker.getInstance().check( channel, record, startTime, endTime, channelIndex)) {
                return false;
            }
        }

        final DeviceRequest request = new DeviceRequest(channel.isAudioEnabled(), channel.getPassword());
        request.setToken(channel.getToken());
        request.setUser(channel.getDeviceId());
        request.setHost(channel.getIpAddress());
        request.setPort(channel.getPort());
        request.setUseTcp(channel.isVisible());
        request.setUsername(channel.getUsername());
        request.setStream(channel.getStreamType());
        request.setQuality(channel.getQuality());
        request.setSerial(channel.getSerialNumber());
        request.setAddress(channel.getAddress());
        request.setPath(channel.getUrl());
        request.setName(channel.getDisplayName());
        request.setType(channel.getPtzType());
        request.setEncrypted(enableAudio);
        request.setPassword(password);
        request.setProtocol(channel.getProtocol());
        request.setTimeout(channel.getFrameRate());
        request.setCount(channel.getSortIndex());
        request.setMode(channel.getRecordMode());

        final int chId;
        // Chained playback addresses the segment by the linked channel index; otherwise the
        // record's own channel number is used.
        if (!isChained) {
            chId = record.getChannelNo();
        } else {
            // 设置联动通道号
            chId = channelIndex;
        }

        final SegmentRequest segmentRequest = new SegmentRequest(chId, record.getRecordId());
        final PlaybackConfig config = new PlaybackConfig();
        config.setId(session.getSerial());
        config.setLabel(session.getUser());
        config.setIp(session.getHost());
        config.setUrl(session.getPath());
        config.setPort(session.getPort());
        config.setToken(session.getToken());
        config.setCodec(session.getCodec());
        config.setStatus(session.getStatus());
        config.setOffset(session.getOffset());
        config.setLength(session.getLength());
        config.setWidth(session.getWidth());
        config.setHeight(session.getHeight());

        // 设置结束时间
        Calendar adjustedEndTime = Calendar.getInstance();
        // Playback never runs past the recording, because the end is the earlier of the record's
        // end and the requested end. With a record ending at 10:30 and a request ending at 11:00,
        // playback stops at 10:30; a request ending at 10:15 stops at 10:15.
        if (record.getEndTime() < endTime.getTimeInMillis()) {
            adjustedEndTime.setTimeInMillis(record.getEndTime());
        } else {
            adjustedEndTime.setTimeInMillis(endTime.getTimeInMillis());
        }

        // 打印时间
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String limitStartTime = sdf.format(startTime.getTimeInMillis());
        String limitEndTime = sdf.format(endTime.getTimeInMillis());
        String adjustedLimitEndTime = sdf.format(adjustedEndTime.getTimeInMillis());
        Logger.log("CustomLog","CustomLog B EZVIZ回放开始时间: " + limitStartTime + " 结束时间： " + limitEndTime + " 调整后的结束时间： " + adjustedLimitEndTime);

        // The start calendar is passed unchanged and only the end is clamped; hardware decoding
        // follows the global setting.
        final PlaybackParams task = new PlaybackParams(getView().getHolder(), request, segmentRequest, config, startTime, adjustedEndTime);
        task.setHardDecode(SettingsManager.getInstance().isEnabled());
        playbackTask = PlaybackFactory.create(task);

        // On failure the task's own error code is reported, and playbackTask still holds the
        // failed task until stop() clears it.
        if (!playbackTask.start()) {
            ErrorReporter.getInstance().report(playbackTask.getErrorCode());
            return false;
        }

        // 设置监听器
        playbackTask.setFrameListener(frameListener);
        playbackTask.setStatusListener(stateListener);
        playbackTask.setErrorListener(errorListener);

        return true;
    }

    @Override
    public synchronized void stop() {
        super.stop();

        // Pending work is cleared after the base stop and before the task stops; the null check
        // lets stop() run when start() never created a task or after an earlier stop.
        clearPending();

        if (playbackTask != null) {
            playbackTask.stop();
            playbackTask = null;
        }
    }
}
