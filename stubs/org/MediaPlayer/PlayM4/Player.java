package org.MediaPlayer.PlayM4;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import android.view.SurfaceHolder;

import sim.SimDevices;

/**
 * Stand-in for the vendor decoder and renderer (PlayM4): decodes and draws nothing. It keeps each
 * port's state (free, got, stream open, playing, paused, speed, sound) and refuses calls out of
 * order with getLastError codes. The picture size comes from the stream header the device
 * stand-ins send (else 704x576); the display callback fires for each frame given while playing;
 * getJPEG returns a real (blank) JPEG of the picture size once a frame was given; while the
 * pre-record flag is set the input data goes to the pre-record callback.
 */
public class Player {

    public static final int PLAYM4_NOERROR = 0;
    public static final int PLAYM4_PARA_OVER = 1;
    public static final int PLAYM4_ORDER_ERROR = 2;
    public static final int PLAYM4_BUF_OVER = 11;
    public static final int PLAYM4_JPEG_ERROR = 20;
    public static final int MAX_PORT = 32;

    public static class MPInteger {
        public int value;
    }

    public static class MPRect {
        public int left, top, right, bottom;
    }

    static class Port {
        boolean open, playing, paused, preRecord;
        int error, speed, width = 704, height = 576, frames, mode;
        PlayerCallBack.PlayerDisplayCB displayCB;
        PlayerCallBack.PlayerPlayEndCB endCB;
        PlayerCallBack.PlayerPreRecordCB preRecordCB;
    }

    private static Player instance;
    private final Port[] ports = new Port[MAX_PORT];
    private int soundPort = -1;
    private int lastError;

    public static synchronized Player getInstance() {
        if (instance == null) {
            instance = new Player();
        }
        return instance;
    }

    /** @return a free port, or -1 when all are taken */
    public synchronized int getPort() {
        for (int i = 0; i < MAX_PORT; i++) {
            if (ports[i] == null) {
                ports[i] = new Port();
                return i;
            }
        }
        lastError = PLAYM4_PARA_OVER;
        return -1;
    }

    public synchronized boolean freePort(int port) {
        if (port(port) == null) {
            return false;
        }
        ports[port] = null;
        if (soundPort == port) {
            soundPort = -1;
        }
        return true;
    }

    public synchronized int getLastError(int port) {
        Port p = port >= 0 && port < MAX_PORT ? ports[port] : null;
        return p == null ? lastError : p.error;
    }

    /** The port's state, or null (last error PARA_OVER) for a port not got. */
    private Port port(int port) {
        Port p = port >= 0 && port < MAX_PORT ? ports[port] : null;
        if (p == null) {
            lastError = PLAYM4_PARA_OVER;
        } else {
            p.error = PLAYM4_NOERROR;
        }
        return p;
    }

    private boolean fail(Port p, int error) {
        p.error = error;
        return false;
    }

    /**
     * The key is only checked here, never kept or used, whereas PlayM4 uses it to decrypt an
     * encrypted stream.
     */
    public synchronized boolean setSecretKey(int port, int keyType, byte[] key, int keyBits) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        if (key == null || keyBits <= 0 || keyBits > key.length * 8) {
            return fail(p, PLAYM4_PARA_OVER);
        }
        return true;
    }

    /** Mode 0 real-time stream, 1 file (a played-back stream); only before openStream. */
    public synchronized boolean setStreamOpenMode(int port, int mode) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        if (p.open) {
            return fail(p, PLAYM4_ORDER_ERROR);
        }
        if (mode != 0 && mode != 1) {
            return fail(p, PLAYM4_PARA_OVER);
        }
        p.mode = mode;
        return true;
    }

    public synchronized boolean openStream(int port, byte[] header, int headerLen, int bufPoolSize) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        if (p.open) {
            return fail(p, PLAYM4_ORDER_ERROR);
        }
        if (header == null || headerLen <= 0 || headerLen > header.length || bufPoolSize <= 0) {
            return fail(p, PLAYM4_PARA_OVER);
        }
        int[] size = SimDevices.pictureSize(header, headerLen);
        if (size != null) {
            p.width = size[0];
            p.height = size[1];
        }
        p.open = true;
        p.frames = 0;
        return true;
    }

    public synchronized boolean closeStream(int port) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        if (!p.open) {
            return fail(p, PLAYM4_ORDER_ERROR);
        }
        p.open = false;
        p.playing = false;
        return true;
    }

    public synchronized boolean setDisplayCB(int port, PlayerCallBack.PlayerDisplayCB cb) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        p.displayCB = cb;
        return true;
    }

    public synchronized boolean setFileEndCB(int port, PlayerCallBack.PlayerPlayEndCB cb) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        p.endCB = cb;
        return true;
    }

    /**
     * The enable flag is ignored in this stub, whereas PlayM4 turns hardware decoding on or off
     * with it.
     */
    public synchronized boolean setHardDecode(int port, int enable) {
        return port(port) != null;
    }

    public synchronized boolean setPreRecordFlag(int port, boolean flag) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        p.preRecord = flag;
        return true;
    }

    public synchronized boolean setPreRecordCallBack(int port, PlayerCallBack.PlayerPreRecordCB cb) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        p.preRecordCB = cb;
        return true;
    }

    public synchronized boolean play(int port, SurfaceHolder holder) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        if (!p.open) {
            return fail(p, PLAYM4_ORDER_ERROR);
        }
        p.playing = true;
        p.paused = false;
        p.speed = 0;
        return true;
    }

    public synchronized boolean stop(int port) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        if (!p.playing) {
            return fail(p, PLAYM4_ORDER_ERROR);
        }
        p.playing = false;
        if (soundPort == port) {
            soundPort = -1;
        }
        return true;
    }

    /** Pause (1) or resume (0) a playing port. */
    public synchronized boolean pause(int port, int pause) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        if (!p.playing) {
            return fail(p, PLAYM4_ORDER_ERROR);
        }
        p.paused = pause != 0;
        return true;
    }

    /** Doubles the play speed, up to 16 times. */
    public synchronized boolean fast(int port) {
        return changeSpeed(port, 1);
    }

    /** Halves the play speed, down to 1/16. */
    public synchronized boolean slow(int port) {
        return changeSpeed(port, -1);
    }

    private boolean changeSpeed(int port, int step) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        if (!p.playing) {
            return fail(p, PLAYM4_ORDER_ERROR);
        }
        if (Math.abs(p.speed + step) > 4) {
            return fail(p, PLAYM4_PARA_OVER);
        }
        p.speed += step;
        return true;
    }

    /** Sound plays on one port at a time; a new port takes it over. */
    public synchronized boolean playSound(int port) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        if (!p.playing) {
            return fail(p, PLAYM4_ORDER_ERROR);
        }
        soundPort = port;
        return true;
    }

    public synchronized boolean stopSound() {
        soundPort = -1;
        return true;
    }

    /**
     * Region and holder are ignored here, so only the port is checked, whereas PlayM4 binds the
     * surface to that display region.
     */
    public synchronized boolean setVideoWindow(int port, int region, SurfaceHolder holder) {
        return port(port) != null;
    }

    /** Shows the part rect of the picture (null: all of it) in region; the rect must lie in the picture. */
    public synchronized boolean setDisplayRegion(int port, int region, MPRect rect, SurfaceHolder holder, int enable) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        if (!p.open) {
            return fail(p, PLAYM4_ORDER_ERROR);
        }
        if (rect != null && (rect.left < 0 || rect.top < 0 || rect.right > p.width || rect.bottom > p.height
                || rect.left >= rect.right || rect.top >= rect.bottom)) {
            return fail(p, PLAYM4_PARA_OVER);
        }
        return true;
    }

    public synchronized boolean getPictureSize(int port, MPInteger width, MPInteger height) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        if (!p.open) {
            return fail(p, PLAYM4_ORDER_ERROR);
        }
        width.value = p.width;
        height.value = p.height;
        return true;
    }

    /** Encodes the current picture (blank) as a JPEG into buf; fails before the first frame or when buf is too small. */
    public boolean getJPEG(int port, byte[] buf, int bufLen, MPInteger jpegLen) {
        int w, h;
        synchronized (this) {
            Port p = port(port);
            if (p == null) {
                return false;
            }
            if (!p.open || p.frames == 0) {
                return fail(p, PLAYM4_ORDER_ERROR);
            }
            w = p.width;
            h = p.height;
        }
        byte[] jpeg;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "jpg", out);
            jpeg = out.toByteArray();
        } catch (Exception e) {
            return error(port, PLAYM4_JPEG_ERROR);
        }
        if (buf == null || bufLen > buf.length || jpeg.length > bufLen) {
            return error(port, PLAYM4_BUF_OVER);
        }
        System.arraycopy(jpeg, 0, buf, 0, jpeg.length);
        jpegLen.value = jpeg.length;
        return true;
    }

    private synchronized boolean error(int port, int error) {
        Port p = ports[port];
        if (p != null) {
            p.error = error;
        }
        return false;
    }

    /** Takes stream data: counts a frame, hands it to the pre-record callback and, while playing, "shows" it. */
    public boolean inputData(int port, byte[] buf, int len) {
        PlayerCallBack.PlayerDisplayCB display = null;
        PlayerCallBack.PlayerPreRecordCB preRecord = null;
        int w, h, n;
        synchronized (this) {
            Port p = port(port);
            if (p == null) {
                return false;
            }
            if (!p.open) {
                return fail(p, PLAYM4_ORDER_ERROR);
            }
            if (buf == null || len <= 0 || len > buf.length) {
                return fail(p, PLAYM4_PARA_OVER);
            }
            n = p.frames++;
            if (p.playing && !p.paused) {
                display = p.displayCB;
            }
            if (p.preRecord) {
                preRecord = p.preRecordCB;
            }
            w = p.width;
            h = p.height;
        }
        if (preRecord != null) {
            preRecord.onPreRecord(port, buf, len);
        }
        if (display != null) {
            // The picture buffer passed is null, though its size is still given, whereas PlayM4
            // hands the decoded picture's bytes to this callback.
            display.onDisplay(port, null, w * h * 3 / 2, w, h, n * 40, 0, 0);
        }
        return true;
    }
}
