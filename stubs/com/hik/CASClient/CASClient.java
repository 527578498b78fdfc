package com.hik.CASClient;

import java.util.HashMap;
import java.util.Map;

import ezviz.EzvizCloud;
import sim.SimDevices;
import sim.SimDevices.Device;

/**
 * Stand-in for the Ezviz CAS streaming client: plays back a time range of a channel of a
 * simulated device through the stand-in streaming server (ezviz.EzvizCloud's address), for a
 * token whose account owns the device. The callback gets the header (type 1), data for the range
 * (type 2) and the end (type 100) on the client's own thread.
 */
public class CASClient {

    public static final int CAS_NOERROR = 0;
    public static final int CAS_PARAMETER_ERROR = 3001;
    public static final int CAS_CONNECT_FAILED = 3002;
    public static final int CAS_DEVICE_NOT_FOUND = 3003;
    public static final int CAS_SESSION_ERROR = 3004;

    private static CASClient instance;
    private volatile int lastError;
    private int nextSession = 1;
    private final Map<Integer, Session> sessions = new HashMap<Integer, Session>();

    static class Session {
        volatile boolean playing = true;
    }

    public static synchronized CASClient getInstance() {
        if (instance == null) {
            instance = new CASClient();
        }
        return instance;
    }

    public int getLastError() {
        return lastError;
    }

    /** @return the session id, or -1 (see getLastError) */
    public int startPlayback(String serverIp, int serverPort, String token, String deviceSerial, int channel,
            long startMillis, long endMillis, final CASClientCallback callBack) {
        if (callBack == null || deviceSerial == null || endMillis <= startMillis) {
            lastError = CAS_PARAMETER_ERROR;
            return -1;
        }
        if (!EzvizCloud.SERVER_HOST.equals(serverIp) || EzvizCloud.SERVER_PORT != serverPort) {
            lastError = CAS_CONNECT_FAILED;
            return -1;
        }
        Device d = SimDevices.bySerial(deviceSerial);
        if (d == null || d.wifiPending || !d.isChannel(channel) || !EzvizCloud.getInstance().hasDevice(token, deviceSerial)) {
            lastError = CAS_DEVICE_NOT_FOUND;
            return -1;
        }
        final Session s = new Session();
        final int id;
        synchronized (this) {
            id = nextSession++;
            sessions.put(id, s);
        }
        // Only endMillis minus startMillis is used, as the length of the replay, so the start time
        // picks no stored recording. A real playback client delivers what was recorded in that
        // range.
        SimDevices.replay("CASPlayback-" + id, d, channel, endMillis - startMillis, new SimDevices.Sink() {
            public boolean running() {
                return s.playing;
            }

            public void data(int type, byte[] buf, int seq) {
                callBack.onDataCallBack(id, 0, type, buf, buf.length);
            }

            public void end() {
                s.playing = false;
                callBack.onDataCallBack(id, 0, 100, new byte[0], 0);
            }
        });
        lastError = CAS_NOERROR;
        return id;
    }

    public synchronized boolean stopPlayback(int sessionId) {
        Session s = sessions.remove(sessionId);
        if (s == null) {
            lastError = CAS_SESSION_ERROR;
            return false;
        }
        s.playing = false;
        lastError = CAS_NOERROR;
        return true;
    }
}
