package com.hikvision.audio;

import sim.SimDevices;

/**
 * Stand-in for the vendor phone-audio engine (microphone capture and speaker play); no sound
 * goes in or out. a() opens; a(format, side) sets the format of side 1 (play) or 2 (capture);
 * e()/f() start/stop play, c()/d() start/stop capture; a(listener, 2) sets the capture listener;
 * a(data, len) plays data; b() closes. While capture runs its own thread hands a silent frame of
 * 20 ms (at the format's bit rate) to the listener. Methods return 0 or an error code (calls out
 * of order: ERR_ORDER, bad values: ERR_PARAM).
 */
public class c {

    public static final int ERR_ORDER = 6001;
    public static final int ERR_PARAM = 6002;

    private boolean open, playing;
    private b_2 playFormat, captureFormat;
    private h listener;
    private Thread capture;
    private long bytesPlayed;

    public c(int mode) {
    }

    public synchronized int a() {
        open = true;
        return 0;
    }

    public synchronized int a(b_2 format, int side) {
        if (!open) {
            return ERR_ORDER;
        }
        if (format == null || format.a < 1 || format.a > 4 || format.b <= 0 || format.c <= 0 || format.d <= 0 || format.e <= 0
                || (side != 1 && side != 2)) {
            return ERR_PARAM;
        }
        if (side == 1) {
            playFormat = format;
        } else {
            captureFormat = format;
        }
        return 0;
    }

    public synchronized int a(h captureListener, int side) {
        if (side != 2) {
            return ERR_PARAM;
        }
        listener = captureListener;
        return 0;
    }

    /** Starts play. */
    public synchronized int e() {
        if (!open || playFormat == null || playing) {
            return ERR_ORDER;
        }
        playing = true;
        return 0;
    }

    /** Stops play. */
    public synchronized int f() {
        if (!playing) {
            return ERR_ORDER;
        }
        playing = false;
        return 0;
    }

    /** Starts capture. */
    public synchronized int c() {
        if (!open || captureFormat == null || capture != null) {
            return ERR_ORDER;
        }
        final int frame = Math.max(captureFormat.e / 8 / 50, 1);
        capture = SimDevices.start("AudioCapture", new Runnable() {
            public void run() {
                while (true) {
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        return;
                    }
                    h target;
                    synchronized (c.this) {
                        if (capture != Thread.currentThread()) {
                            return;
                        }
                        target = listener;
                    }
                    if (target != null) {
                        target.a(new byte[frame], frame);
                    }
                }
            }
        });
        return 0;
    }

    /** Stops capture. */
    public synchronized int d() {
        if (capture == null) {
            return ERR_ORDER;
        }
        capture.interrupt();
        capture = null;
        return 0;
    }

    /** Plays received audio. */
    public synchronized int a(byte[] data, int len) {
        if (!playing) {
            return ERR_ORDER;
        }
        if (data == null || len < 0 || len > data.length) {
            return ERR_PARAM;
        }
        bytesPlayed += len;
        return 0;
    }

    /** Closes the engine: play and capture stop. */
    public synchronized int b() {
        if (capture != null) {
            d();
        }
        playing = false;
        open = false;
        playFormat = null;
        captureFormat = null;
        listener = null;
        return 0;
    }
}
