package com.hik.RtspClient;

import java.util.HashMap;
import java.util.Map;

import ezviz.EzvizCloud;
import sim.SimDevices;
import sim.SimDevices.Device;

/**
 * Stand-in for the Ezviz RTSP streaming client: plays back a time range from an rtsp:// URL
 * naming a simulated device (a path segment is its serial, the next one, if a number, the
 * channel; else channel 1), for a token whose account owns the device (ezviz.EzvizCloud). The
 * callback gets the header (type 1) and data (type 2) for the range on the client's own thread,
 * then message 256 (playback finished).
 */
public class RtspClient {

    public static final int RTSP_NOERROR = 0;
    public static final int RTSP_PARAMETER_ERROR = 4001;
    public static final int RTSP_DEVICE_NOT_FOUND = 4002;
    public static final int RTSP_SESSION_ERROR = 4003;
    public static final int RTSP_MSG_PLAYBACK_FINISH = 256;

    private static RtspClient instance;
    private volatile int lastError;
    private int nextSession = 1;
    private final Map<Integer, Session> sessions = new HashMap<Integer, Session>();

    static class Session {
        volatile boolean playing = true;
    }

    public static synchronized RtspClient getInstance() {
        if (instance == null) {
            instance = new RtspClient();
        }
        return instance;
    }

    public int getLastError() {
        return lastError;
    }

    /** @return the session id, or -1 (see getLastError) */
    public int startPlayback(String url, String token, long startMillis, long endMillis, final RtspClientCallback callBack) {
        if (url == null || !url.startsWith("rtsp://") || callBack == null || endMillis <= startMillis) {
            lastError = RTSP_PARAMETER_ERROR;
            return -1;
        }
        Device device = null;
        int channel = 1;
        String[] parts = url.substring(7).split("[/?&=]");
        for (int i = 1; i < parts.length && device == null; i++) {
            Device d = parts[i].length() == 0 ? null : SimDevices.bySerial(parts[i]);
            if (d != null && !d.wifiPending && EzvizCloud.getInstance().hasDevice(token, d.serial)) {
                device = d;
                if (i + 1 < parts.length && parts[i + 1].matches("\\d+")) {
                    channel = Integer.parseInt(parts[i + 1]);
                }
            }
        }
        if (device == null || !device.isChannel(channel)) {
            lastError = RTSP_DEVICE_NOT_FOUND;
            return -1;
        }
        final Session s = new Session();
        final int id;
        synchronized (this) {
            id = nextSession++;
            sessions.put(id, s);
        }
        SimDevices.replay("RtspPlayback-" + id, device, channel, endMillis - startMillis, new SimDevices.Sink() {
            public boolean running() {
                return s.playing;
            }

            public void data(int type, byte[] buf, int seq) {
                callBack.onDataCallBack(id, type, buf, buf.length, seq * 1000, seq, 0);
            }

            public void end() {
                s.playing = false;
                callBack.onMessageCallBack(id, RTSP_MSG_PLAYBACK_FINISH, 0, 0, 0);
            }
        });
        lastError = RTSP_NOERROR;
        return id;
    }

    public synchronized boolean stopPlayback(int sessionId) {
        Session s = sessions.remove(sessionId);
        if (s == null) {
            lastError = RTSP_SESSION_ERROR;
            return false;
        }
        s.playing = false;
        lastError = RTSP_NOERROR;
        return true;
    }
}
