package com.hikvision.netsdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.mobile.streamconfig.Bitrate;
import com.mobile.streamconfig.FrameRate;
import com.mobile.streamconfig.Resolution;

import sim.SimDevices;
import sim.SimDevices.Device;

/**
 * Stand-in for the vendor device SDK (HCNetSDK): login, live view, voice talk, compression,
 * PTZ moves and alarm outputs against the simulated devices of sim.SimDevices; nothing goes over the
 * network. Login succeeds only for a listed address and port with the right user and password;
 * a wrong password sets last error 1, an unknown address 7. Other calls need a logged-in user id.
 * As in the SDK, every call but NET_DVR_Init fails with last error 3 until NET_DVR_Init has run, and
 * again after NET_DVR_Cleanup until NET_DVR_Init runs once more.
 * Live view, playback by time and voice talk deliver data on their own threads until stopped; a device whose
 * address changes (SADP) breaks its sessions and the exception callback is told.
 */
public class HCNetSDK {

    public static final int NET_DVR_NOERROR = 0;
    public static final int NET_DVR_PASSWORD_ERROR = 1;
    public static final int NET_DVR_NOINIT = 3;
    public static final int NET_DVR_CHANNEL_ERROR = 4;
    public static final int NET_DVR_NETWORK_FAIL_CONNECT = 7;
    public static final int NET_DVR_ORDER_ERROR = 12;
    public static final int NET_DVR_PARAMETER_ERROR = 17;
    public static final int NET_DVR_USERNOTEXIST = 47;
    public static final int NET_DVR_ERROR_DEVICE_NOT_ACTIVATED = 250;

    public static final int NET_DVR_GET_COMPRESSCFG_V30 = 1040;
    public static final int NET_DVR_SET_COMPRESSCFG_V30 = 1041;

    /** PTZ commands (the stop argument: 0 starts, 1 stops). */
    public static final int ZOOM_IN = 11, ZOOM_OUT = 12, FOCUS_NEAR = 13, FOCUS_FAR = 14,
            IRIS_OPEN = 15, IRIS_CLOSE = 16, TILT_UP = 21, TILT_DOWN = 22, PAN_LEFT = 23, PAN_RIGHT = 24;

    /** Exception types given to the ExceptionCallBack. */
    public static final int EXCEPTION_AUDIOEXCHANGE = 0x8001, EXCEPTION_PREVIEW = 0x8003;
    /** Data type (size 0) that tells the data callback a playback's range has ended. */
    public static final int PLAYBACK_END = 100;

    private static HCNetSDK instance;

    private volatile int lastError = NET_DVR_NOERROR;
    private volatile boolean initialized = false;
    private int nextUserId = 1, nextPlayHandle = 1, nextVoiceHandle = 1;
    private final Map<Integer, Device> users = new HashMap<Integer, Device>();
    private final Map<Integer, LivePlay> plays = new HashMap<Integer, LivePlay>();
    private final Map<Integer, Integer> voices = new HashMap<Integer, Integer>(); // handle -> user
    private ExceptionCallBack exceptionCallBack;

    public static synchronized HCNetSDK getInstance() {
        if (instance == null) {
            instance = new HCNetSDK();
        }
        return instance;
    }

    private boolean fail(int error) {
        lastError = error;
        return false;
    }

    private boolean ok() {
        lastError = NET_DVR_NOERROR;
        return true;
    }

    /** True, with last error 3, while the SDK is not initialised. */
    private boolean noInit() {
        if (!initialized) {
            fail(NET_DVR_NOINIT);
        }
        return !initialized;
    }

    public boolean NET_DVR_Init() {
        initialized = true;
        return ok();
    }

    /** Releases the SDK: every live view, voice talk and login ends, and the exception callback is dropped. */
    public boolean NET_DVR_Cleanup() {
        if (noInit()) {
            return false;
        }
        List<Integer> ids;
        synchronized (this) {
            ids = new ArrayList<Integer>(users.keySet());
        }
        for (int id : ids) {
            NET_DVR_Logout_V30(id);
        }
        synchronized (this) {
            exceptionCallBack = null;
            initialized = false;
        }
        return ok();
    }

    public int NET_DVR_GetLastError() {
        return lastError;
    }

    public synchronized boolean NET_DVR_SetExceptionCallBack(ExceptionCallBack callBack) {
        if (noInit()) {
            return false;
        }
        exceptionCallBack = callBack;
        return ok();
    }

    /** @return a new user id, or -1 (last error 1 wrong user/password, 7 no such device, 250 not activated) */
    public int NET_DVR_Login_V30(String ip, int port, String user, String password, NET_DVR_DEVICEINFO_V30 info) {
        if (noInit()) {
            return -1;
        }
        Device d = SimDevices.byAddress(ip, port);
        if (d == null || d.wifiPending) {
            fail(NET_DVR_NETWORK_FAIL_CONNECT);
            return -1;
        }
        synchronized (d) {
            if (!d.activated) {
                fail(NET_DVR_ERROR_DEVICE_NOT_ACTIVATED);
                return -1;
            }
            if (!d.user.equals(user) || !d.password.equals(password)) {
                fail(NET_DVR_PASSWORD_ERROR);
                return -1;
            }
            // Only the serial number, the channel counts, the first channel numbers, the alarm
            // output count and the audio channel count are filled in. The SDK fills the whole
            // device information structure, but here any other field keeps whatever the caller
            // left in it.
            if (info != null) {
                fillString(info.sSerialNumber, d.serial);
                info.byChanNum = (byte) d.analogChannels;
                info.byStartChan = 1;
                info.byIPChanNum = (byte) d.ipChannels;
                info.byStartDChan = (byte) SimDevices.IP_CHANNEL_START;
                info.byAlarmOutPortNum = (byte) d.alarmOutputs.length;
                info.byAudioChanNum = 1;
            }
        }
        synchronized (this) {
            int id = nextUserId++;
            users.put(id, d);
            ok();
            return id;
        }
    }

    public boolean NET_DVR_Logout_V30(int userId) {
        if (device(userId) == null) {
            return false;
        }
        closeSessions(userId, false);
        synchronized (this) {
            users.remove(userId);
        }
        return ok();
    }

    /** Stand-in support: the device's link broke (its address changed); its sessions end with an exception. */
    public void dropLinks(Device d) {
        List<Integer> ids = new ArrayList<Integer>();
        synchronized (this) {
            for (Map.Entry<Integer, Device> e : users.entrySet()) {
                if (e.getValue() == d) {
                    ids.add(e.getKey());
                }
            }
        }
        for (int id : ids) {
            closeSessions(id, true);
        }
    }

    private void closeSessions(int userId, boolean notify) {
        List<Integer> voiceHandles = new ArrayList<Integer>();
        List<Integer> playHandles = new ArrayList<Integer>();
        ExceptionCallBack cb;
        synchronized (this) {
            for (Map.Entry<Integer, Integer> e : voices.entrySet()) {
                if (e.getValue() == userId) {
                    voiceHandles.add(e.getKey());
                }
            }
            for (Map.Entry<Integer, LivePlay> e : plays.entrySet()) {
                if (e.getValue().userId == userId) {
                    playHandles.add(e.getKey());
                }
            }
            cb = exceptionCallBack;
        }
        for (int h : voiceHandles) {
            NET_DVR_StopVoiceCom(h);
            if (notify && cb != null) {
                cb.fExceptionCallBack(EXCEPTION_AUDIOEXCHANGE, userId, h);
            }
        }
        for (int h : playHandles) {
            NET_DVR_StopRealPlay(h);
            if (notify && cb != null) {
                cb.fExceptionCallBack(EXCEPTION_PREVIEW, userId, h);
            }
        }
    }

    private synchronized Device device(int userId) {
        if (noInit()) {
            return null;
        }
        Device d = users.get(userId);
        if (d == null) {
            fail(NET_DVR_USERNOTEXIST);
        }
        return d;
    }

    private Device channelDevice(int userId, int channel) {
        Device d = device(userId);
        if (d != null && !d.isChannel(channel)) {
            fail(NET_DVR_CHANNEL_ERROR);
            return null;
        }
        return d;
    }

    // ---- live view ----

    /**
     * Starts live view of a channel: on its own thread the callback gets the header (data type 1),
     * then a data packet (type 2) per frame at the channel's frame rate, until NET_DVR_StopRealPlay.
     * @return the play handle, or -1
     */
    public int NET_DVR_RealPlay_V40(int userId, NET_DVR_PREVIEWINFO previewInfo, RealPlayCallBack callBack) {
        if (previewInfo == null || callBack == null || previewInfo.dwStreamType < 0 || previewInfo.dwStreamType > 1) {
            fail(NET_DVR_PARAMETER_ERROR);
            return -1;
        }
        Device d = channelDevice(userId, previewInfo.lChannel);
        if (d == null) {
            return -1;
        }
        int[] c = d.compressionOf(previewInfo.lChannel);
        int o = previewInfo.dwStreamType * 3;
        LivePlay play;
        synchronized (this) {
            play = new LivePlay(nextPlayHandle++, userId, callBack, Resolution.valueOf(c[o]),
                    FrameRate.valueOf(c[o + 1]).getFps(), Bitrate.valueOf(c[o + 2]).getKbps());
            plays.put(play.handle, play);
        }
        SimDevices.start("RealPlay-" + play.handle, play);
        ok();
        return play.handle;
    }

    public boolean NET_DVR_StopRealPlay(int handle) {
        if (noInit()) {
            return false;
        }
        LivePlay play;
        synchronized (this) {
            play = plays.remove(handle);
        }
        if (play == null) {
            return fail(NET_DVR_PARAMETER_ERROR);
        }
        play.running = false;
        return ok();
    }

    /**
     * Plays back a channel's recording from start to end (milliseconds): on its own thread the
     * callback gets the header (type 1), the range's data (type 2), then PLAYBACK_END.
     * @return the play handle (stopped by NET_DVR_StopPlayBack), or -1
     */
    public int NET_DVR_PlayBackByTime(int userId, int channel, long start, long end, RealPlayCallBack callBack) {
        if (callBack == null || end <= start) {
            fail(NET_DVR_PARAMETER_ERROR);
            return -1;
        }
        Device d = channelDevice(userId, channel);
        if (d == null) {
            return -1;
        }
        LivePlay play;
        synchronized (this) {
            play = new LivePlay(nextPlayHandle++, userId, callBack, null, 1, 0);
            plays.put(play.handle, play);
        }
        // Only end minus start is used, as the length of the replay, so the start time picks no
        // recording. The SDK plays back what the device recorded in that time range.
        SimDevices.replay("PlayBack-" + play.handle, d, channel, end - start, play);
        ok();
        return play.handle;
    }

    public boolean NET_DVR_StopPlayBack(int handle) {
        return NET_DVR_StopRealPlay(handle);
    }

    static class LivePlay implements Runnable, SimDevices.Sink {
        final int handle, userId, fps, frameSize;
        final RealPlayCallBack callBack;
        final Resolution resolution;
        volatile boolean running = true;

        LivePlay(int handle, int userId, RealPlayCallBack callBack, Resolution resolution, int fps, int kbps) {
            this.handle = handle;
            this.userId = userId;
            this.callBack = callBack;
            this.resolution = resolution;
            this.fps = fps;
            this.frameSize = Math.min(kbps * 1000 / 8 / fps, 65536);
        }

        public boolean running() {
            return running;
        }

        public void data(int type, byte[] buf, int seq) {
            callBack.fRealDataCallBack(handle, type, buf, buf.length);
        }

        public void end() {
            callBack.fRealDataCallBack(handle, PLAYBACK_END, new byte[0], 0);
        }

        public void run() {
            byte[] header = SimDevices.header(resolution.getWidth(), resolution.getHeight());
            callBack.fRealDataCallBack(handle, 1, header, header.length);
            for (int seq = 0; running; seq++) {
                try {
                    Thread.sleep(1000 / fps);
                } catch (InterruptedException e) {
                    return;
                }
                if (running) {
                    byte[] p = SimDevices.packet(seq, frameSize);
                    callBack.fRealDataCallBack(handle, 2, p, p.length);
                }
            }
        }
    }

    // ---- voice talk ----

    /**
     * Opens voice talk with the device: until NET_DVR_StopVoiceCom its own thread hands the
     * callback a silent 20 ms frame (160 bytes) of the device's audio every 20 ms.
     * @return the voice handle, or -1
     */
    public int NET_DVR_StartVoiceCom_MR_V30(int userId, int channel, final VoiceDataCallBack callBack) {
        Device d = device(userId);
        if (d == null) {
            return -1;
        }
        if (channel < 1) {
            fail(NET_DVR_CHANNEL_ERROR);
            return -1;
        }
        synchronized (this) {
            final int h = nextVoiceHandle++;
            voices.put(h, userId);
            if (callBack != null) {
                SimDevices.start("VoiceCom-" + h, new Runnable() {
                    public void run() {
                        while (isVoiceOpen(h)) {
                            try {
                                Thread.sleep(20);
                            } catch (InterruptedException e) {
                                return;
                            }
                            if (isVoiceOpen(h)) {
                                callBack.fVoiceDataCallBack(h, new byte[160], 160, 1);
                            }
                        }
                    }
                });
            }
            ok();
            return h;
        }
    }

    private synchronized boolean isVoiceOpen(int handle) {
        return voices.containsKey(handle);
    }

    public synchronized boolean NET_DVR_VoiceComSendData(int handle, byte[] data, int size) {
        if (noInit()) {
            return false;
        }
        if (!voices.containsKey(handle)) {
            return fail(NET_DVR_ORDER_ERROR);
        }
        if (data == null || size <= 0 || size > data.length) {
            return fail(NET_DVR_PARAMETER_ERROR);
        }
        // The data is only checked, then dropped. The SDK sends it to the device over the voice
        // talk link.
        return ok();
    }

    public synchronized boolean NET_DVR_StopVoiceCom(int handle) {
        if (noInit()) {
            return false;
        }
        return voices.remove(handle) == null ? fail(NET_DVR_PARAMETER_ERROR) : ok();
    }

    public boolean NET_DVR_GetCurrentAudioCompress(int userId, NET_DVR_COMPRESSION_AUDIO out) {
        Device d = device(userId);
        if (d == null) {
            return false;
        }
        out.byAudioEncType = (byte) d.audioEncType;
        return ok();
    }

    public boolean NET_DVR_GetCurrentAudioCompress_V50(int userId, NET_DVR_AUDIO_CHANNEL channel, NET_DVR_COMPRESSION_AUDIO out) {
        Device d = channelDevice(userId, channel.dwChannelNum);
        if (d == null) {
            return false;
        }
        out.byAudioEncType = (byte) d.audioEncType;
        return ok();
    }

    // ---- configuration ----

    /** Reads NET_DVR_GET_COMPRESSCFG_V30: a channel's NET_DVR_COMPRESSIONCFG_V30. */
    public boolean NET_DVR_GetDVRConfig(int userId, int command, int channel, Object out) {
        if (command == NET_DVR_GET_COMPRESSCFG_V30 && out instanceof NET_DVR_COMPRESSIONCFG_V30) {
            Device d = channelDevice(userId, channel);
            if (d == null) {
                return false;
            }
            NET_DVR_COMPRESSIONCFG_V30 cfg = (NET_DVR_COMPRESSIONCFG_V30) out;
            synchronized (d) {
                int[] c = d.compressionOf(channel);
                put(cfg.struNormHighRecordPara, c, 0);
                put(cfg.struNetPara, c, 3);
            }
            return ok();
        }
        // Any command other than NET_DVR_GET_COMPRESSCFG_V30 with a matching structure fails here
        // with last error 17. The SDK reads many other configuration commands.
        return fail(NET_DVR_PARAMETER_ERROR);
    }

    /** Writes NET_DVR_SET_COMPRESSCFG_V30: both streams' values must be allowed together, else last error 17. */
    public boolean NET_DVR_SetDVRConfig(int userId, int command, int channel, Object in) {
        if (command != NET_DVR_SET_COMPRESSCFG_V30 || !(in instanceof NET_DVR_COMPRESSIONCFG_V30)) {
            return fail(NET_DVR_PARAMETER_ERROR);
        }
        Device d = channelDevice(userId, channel);
        if (d == null) {
            return false;
        }
        NET_DVR_COMPRESSIONCFG_V30 cfg = (NET_DVR_COMPRESSIONCFG_V30) in;
        if (!allowed(cfg.struNormHighRecordPara) || !allowed(cfg.struNetPara)) {
            return fail(NET_DVR_PARAMETER_ERROR);
        }
        synchronized (d) {
            int[] c = d.compressionOf(channel);
            get(cfg.struNormHighRecordPara, c, 0);
            get(cfg.struNetPara, c, 3);
        }
        return ok();
    }

    private static boolean allowed(NET_DVR_COMPRESSION_INFO_V30 info) {
        Resolution r = Resolution.valueOf(info.byResolution);
        return r != null && r.allows(info.dwVideoFrameRate, info.dwVideoBitrate);
    }

    private static void put(NET_DVR_COMPRESSION_INFO_V30 info, int[] c, int o) {
        info.byResolution = (byte) c[o];
        info.dwVideoFrameRate = c[o + 1];
        info.dwVideoBitrate = c[o + 2];
    }

    private static void get(NET_DVR_COMPRESSION_INFO_V30 info, int[] c, int o) {
        c[o] = info.byResolution;
        c[o + 1] = info.dwVideoFrameRate;
        c[o + 2] = info.dwVideoBitrate;
    }

    // ---- PTZ ----

    /** Starts (stop 0) or stops (stop 1) a PTZ movement on a channel. */
    public boolean NET_DVR_PTZControl_Other(int userId, int channel, int command, int stop) {
        Device d = channelDevice(userId, channel);
        if (d == null) {
            return false;
        }
        if ((command < ZOOM_IN || command > IRIS_CLOSE) && (command < TILT_UP || command > PAN_RIGHT) || (stop != 0 && stop != 1)) {
            return fail(NET_DVR_PARAMETER_ERROR);
        }
        synchronized (d) {
            d.ptzMoving.put(channel, stop == 0 ? command : 0);
        }
        return ok();
    }

    /** As NET_DVR_PTZControl_Other, with a speed of 1 to 7. */
    public boolean NET_DVR_PTZControlWithSpeed_Other(int userId, int channel, int command, int stop, int speed) {
        if (speed < 1 || speed > 7) {
            return fail(NET_DVR_PARAMETER_ERROR);
        }
        // The speed is only range-checked and then dropped, so every speed is recorded as the same
        // move. The SDK passes it on as the speed of the movement.
        return NET_DVR_PTZControl_Other(userId, channel, command, stop);
    }

    // ---- alarm outputs ----

    /** Turns alarm output port (0-based; 0xff = all) on (1) or off (0). */
    public boolean NET_DVR_SetAlarmOut(int userId, int port, int value) {
        Device d = device(userId);
        if (d == null) {
            return false;
        }
        synchronized (d) {
            if ((port != 0xff && (port < 0 || port >= d.alarmOutputs.length)) || (value != 0 && value != 1)) {
                return fail(NET_DVR_PARAMETER_ERROR);
            }
            for (int i = 0; i < d.alarmOutputs.length; i++) {
                if (port == 0xff || port == i) {
                    d.alarmOutputs[i] = value == 1;
                }
            }
        }
        return ok();
    }

    public boolean NET_DVR_GetAlarmOut_V30(int userId, NET_DVR_ALARMOUTSTATUS_V30 out) {
        Device d = device(userId);
        if (d == null) {
            return false;
        }
        synchronized (d) {
            for (int i = 0; i < out.Output.length; i++) {
                out.Output[i] = (byte) (i < d.alarmOutputs.length && d.alarmOutputs[i] ? 1 : 0);
            }
        }
        return ok();
    }

    private static void fillString(byte[] dst, String s) {
        java.util.Arrays.fill(dst, (byte) 0);
        byte[] b = s.getBytes();
        System.arraycopy(b, 0, dst, 0, Math.min(b.length, dst.length));
    }
}
