/*
 * Drives one PlayM4 Player port for a video source: openStream opens a port from a stream header
 * and plays it on the source's surface, and releasePort or closePlayback tear it down. The port
 * field is -1 while no port is held, and most controls (speed, sound, capture, zoom, recording)
 * answer error 5607 while it is -1 or the state is STOP or START. Failures go into one error code,
 * offset by kind: native player errors by 8000, decode errors by 380000 and network errors by
 * 340000. The display, play-end and surface callbacks feed back into the same fields: the first
 * shown frame reaches the frame listener, and surface changes rebind the video window. Bytes
 * passed to onData are counted, and the traffic manager reads and resets that count.
 */
package com.welvaren.cctv.business.playback.player;

import android.view.SurfaceHolder;

import com.welvaren.cctv.business.prerecord.PreRecorder;
import com.welvaren.cctv.business.prerecord.RecordFileSwitcher;
import com.welvaren.cctv.business.playback.core.source.FilePlaybackSource;
import com.welvaren.cctv.business.playback.core.source.PlaybackSource;
import com.welvaren.cctv.business.playback.core.source.VideoSource;
import com.welvaren.cctv.business.playback.request.LoginInfo;
import com.welvaren.cctv.business.playback.core.source.request.ViewRegion;
import com.welvaren.cctv.business.util.Logger;
import com.welvaren.cctv.business.play.listener.TrafficListener;
import com.welvaren.cctv.business.traffic.TrafficManager;

import org.MediaPlayer.PlayM4.Player;
import org.MediaPlayer.PlayM4.PlayerCallBack;

public abstract class AbstractPlayer
implements SurfaceHolder.Callback, PlayerControl, TrafficListener {
    /**
     * Starts at STOP; setState tells the status listener, but startPlayback writes START and STOP
     * straight into this field with no notification.
     */
    protected PlayState state = PlayState.STOP;
    protected StreamType streamType = StreamType.CAS;
    /**
     * Held for the whole of startPlayback, so two calls cannot both pass the sessionId check at
     * once.
     */
    protected final Object sessionLock = new Object();
    protected VideoSource source = null;
    /**
     * startPlayback accepts only -1 here; any other value makes it fail with error 5607.
     */
    protected int sessionId = -1;
    /**
     * -1 means no native port is held; it is written only inside playerLock, by openStream and
     * releasePort.
     */
    protected int port = -1;
    /**
     * -1 until the first fully successful openStream, then the size of the header copied there.
     */
    protected int headerLength = -1;
    /**
     * Copy of the last stream header, length in headerLength, handed to the pre-recorder by
     * startRecord.
     */
    protected byte[] header = null;
    /**
     * Created in the constructor and registered on each port that openStream opens.
     */
    protected PlayerCallBack.PlayerDisplayCB displayCallback = null;
    /**
     * Final, so one pre-recorder outlives reopened ports; openStream attaches it to each new port
     * while it is recording.
     */
    protected final PreRecorder preRecorder = new PreRecorder();
    /**
     * Set by the display callback and polled by waitForDisplay.
     */
    protected boolean displayReady = false;
    protected DisplayListener displayListener = null;
    protected PlayerCallBack.PlayerPlayEndCB playEndCallback = null;
    protected FrameListener frameListener = null;
    protected StatusListener statusListener = null;
    /**
     * Shared by openStream and releasePort, so an open and a release of the port never interleave.
     */
    private Object playerLock = new Object();
    /**
     * Bytes counted since the last getBytesRead or getTraffic call; read and written only under
     * bytesLock.
     */
    private long bytesRead = 0L;
    private final Object bytesLock = new Object();
    /**
     * -1 until the first failure; successful calls never clear it, so it holds the most recent
     * failure, not the result of the last call.
     */
    private int errorCode = -1;
    /**
     * Remembered across ports: openStream calls startSound on each newly opened port while this is
     * true.
     */
    private boolean soundOn = false;

    /**
     * initCallbacks runs here, so both callbacks exist before any openStream registers them.
     */
    public AbstractPlayer(VideoSource source) {
        this.source = source;
        this.initCallbacks();
    }

    // Keeps the region inside the bounds, or makes it the whole bounds when it does not fit
    private void clampRect(Player.MPRect windowRect, Player.MPRect rect) {
        int windowWidth = windowRect.right - windowRect.left;
        int windowHeight = windowRect.bottom - windowRect.top;
        int width = rect.right - rect.left;
        int height = rect.bottom - rect.top;
        // A rect too wide or too tall for the bounds is replaced by the bounds, not shrunk.
        if (width > windowWidth || height > windowHeight) {
            rect.left = windowRect.left;
            rect.right = windowRect.right;
            rect.top = windowRect.top;
            rect.bottom = windowRect.bottom;
        } else {
            // With bounds 0..100 and a rect 50 wide, left -10 becomes left 0, right 50; left 80
            // (right 130) becomes right 100, left 50.
            if (rect.left < windowRect.left) {
                rect.left = windowRect.left;
            }
            // Width and height are kept; only the position moves.
            rect.right = rect.left + width;
            if (rect.top < windowRect.top) {
                rect.top = windowRect.top;
            }
            rect.bottom = rect.top + height;
            if (rect.right > windowRect.right) {
                rect.right = windowRect.right;
                rect.left = rect.right - width;
            }
            if (rect.bottom > windowRect.bottom) {
                rect.bottom = windowRect.bottom;
                rect.top = rect.bottom - height;
            }
        }
    }

    /**
     * Uses the same lock as getBytesRead, so bytes added between its read and its reset are not
     * lost.
     */
    private void addBytesRead(int count) {
        synchronized (this.bytesLock) {
            this.bytesRead += count;
        }
    }

    /**
     * Returns the JPEG in a buffer of width*height*3/2 bytes, or null with a player error set when
     * getJPEG fails.
     */
    private Picture captureJpeg(int port) {
        Player.MPInteger width = new Player.MPInteger();
        Player.MPInteger height = new Player.MPInteger();
        Player.getInstance().getPictureSize(port, width, height);
        // At width 704, heights 288 and 240 are raised to 576 and 480 before the buffer is sized
        // and picture.height is set.
        if (704 == width.value && 288 == height.value) {
            height.value = 576;
        } else if (704 == width.value && 240 == height.value) {
            height.value = 480;
        }
        // For 704x576 this gives 704*576*3/2 = 608256 bytes; picture.data is this whole buffer and
        // picture.size the JPEG length inside it.
        int size = width.value * height.value * 3 / 2;
        byte[] buffer = new byte[size];
        Player.MPInteger jpegLength = new Player.MPInteger();
        Picture picture = null;
        if (!Player.getInstance().getJPEG(port, buffer, size, jpegLength)) {
            this.setPlayerError(Player.getInstance().getLastError(port));
        } else {
            picture = new Picture();
            picture.data = buffer;
            picture.size = jpegLength.value;
            picture.width = width.value;
            picture.height = height.value;
        }
        return picture;
    }

    private void initCallbacks() {
        this.playEndCallback = new PlayEndCallback(this);
        this.displayCallback = new DisplayCallback(this);
    }

    /**
     * True for PlaybackSource and FilePlaybackSource; only these get stream open mode 1 and the
     * play-end callback in openStream.
     */
    private boolean isExternalSource() {
        return this.source instanceof PlaybackSource || this.source instanceof FilePlaybackSource;
    }

    /**
     * PLAY and PAUSE with a held port count as active; anything else is idle.
     */
    private boolean isIdle() {
        return -1 == this.port || PlayState.STOP == this.state || PlayState.START == this.state;
    }

    /**
     * Stores the code as given, with none of the offsets the other error setters add.
     */
    protected void setError(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * Only counts bytes; subclasses that feed the decoder call this through super to keep the
     * traffic count.
     */
    protected void onData(int dataType, byte[] buffer, int size) {
        this.addBytesRead(size);
    }

    @Override
    public void setDisplayListener(DisplayListener listener) {
        this.displayListener = listener;
    }

    @Override
    public void setFrameListener(FrameListener listener) {
        this.frameListener = listener;
    }

    @Override
    public void setRecordFileSwitcher(RecordFileSwitcher listener) {
        this.preRecorder.setSwitcher(listener);
    }

    @Override
    public void setStatusListener(StatusListener listener) {
        this.statusListener = listener;
    }

    /**
     * The field is updated first, then the listener is called on the caller's thread.
     */
    protected void setState(PlayState state) {
        this.state = state;
        if (this.statusListener != null) {
            this.statusListener.onStateChanged(state);
        }
    }

    @Override
    public boolean pause() {
        // Needs PLAY and a held port; Player.pause takes 1 to pause and 0 to resume.
        if (PlayState.PLAY != this.state || -1 == this.port) {
            this.setError(5607);
            return false;
        }
        if (!Player.getInstance().pause(this.port, 1)) {
            this.setPlayerError(Player.getInstance().getLastError(this.port));
            return false;
        }
        this.setState(PlayState.PAUSE);
        return true;
    }

    @Override
    public boolean resume() {
        // Checks only the PAUSE state, not the port.
        if (PlayState.PAUSE != this.state) {
            this.setError(5607);
            return false;
        }
        if (!Player.getInstance().pause(this.port, 0)) {
            this.setPlayerError(Player.getInstance().getLastError(this.port));
            return false;
        }
        this.setState(PlayState.PLAY);
        return true;
    }

    /**
     * The first displayed frame is told to the frame listener.
     */
    protected void setDisplayReady(boolean ready) {
        // first is true only on a change from false to true, so repeated true calls fire
        // onStreamReady once until a false call resets the flag.
        boolean first = ready && !this.displayReady;
        this.displayReady = ready;
        if (first) {
            this.onStreamReady();
        }
    }

    /**
     * Needs an open port; the pre-recorder gets the header kept by the last successful
     * openStream.
     */
    @Override
    public boolean startRecord(String filePath, String password) {
        boolean ok = false;
        if (this.isIdle()) {
            this.setError(5607);
        } else if (!this.preRecorder.start(this.port, filePath, this.header, this.headerLength, password)) {
            this.setError(this.preRecorder.getError());
        } else {
            ok = true;
        }
        return ok;
    }

    @Override
    public boolean setZoomRegion(boolean isActive, ViewRegion from, ViewRegion to) {
        // Maps a gesture from one view region to another onto a display region of the picture;
        // inactive zoom clears it.
        boolean ok = false;
        if (this.isIdle()) {
            this.setError(5607);
        } else if (!isActive) {
            // Passes no region for display region 0.
            ok = Player.getInstance().setDisplayRegion(this.port, 0, null, this.source.getSurfaceHolder(), 1);
        } else if (from == null || to == null) {
            this.setError(5606);
        } else {
            Player.MPInteger width = new Player.MPInteger();
            Player.MPInteger height = new Player.MPInteger();
            if (!Player.getInstance().getPictureSize(this.port, width, height)) {
                this.setPlayerError(Player.getInstance().getLastError(this.port));
            } else {
                // Scale is from width over to width; for a 1280x720 picture, from width 50 and to
                // width 100 give 0.5 and a 640x360 region.
                float scale = (float)(from.getWidth() * 1.0 / to.getWidth());
                float displayWidth = width.value * scale;
                float displayHeight = scale * height.value;
                // Absolute differences, so from lying left or right of to gives the same offset;
                // an x difference of 25 with to width 100 gives 1280*25/100 = 320.
                float offsetX = (float)(width.value * Math.abs(to.getX() - from.getX()) * 1.0 / to.getWidth());
                float offsetY = (float)(height.value * Math.abs(to.getY() - from.getY()) * 1.0 / to.getHeight());
                Player.MPRect srcRect = new Player.MPRect();
                srcRect.left = 0;
                srcRect.top = 0;
                srcRect.right = width.value;
                srcRect.bottom = height.value;
                Player.MPRect windowRect = new Player.MPRect();
                windowRect.left = (int)offsetX;
                windowRect.top = (int)offsetY;
                windowRect.right = (int)(displayWidth + offsetX);
                windowRect.bottom = (int)(offsetY + displayHeight);
                // srcRect, the whole picture, is the bounds and windowRect is moved into it; at
                // scale 2 the 2560x1440 region is wider than 1280x720 and becomes the whole
                // picture.
                this.clampRect(srcRect, windowRect);
                if (!Player.getInstance().setDisplayRegion(this.port, 0, windowRect, this.source.getSurfaceHolder(), 1)) {
                    this.setPlayerError(Player.getInstance().getLastError(this.port));
                } else {
                    ok = true;
                }
            }
        }
        return ok;
    }

    /**
     * Each step that fails undoes what earlier steps set up, in reverse (stop, close stream, free
     * port), and puts port back to -1, so a false return leaves no port held.
     */
    protected boolean openStream(byte[] buffer, int size) {
        LoginInfo loginInfo;
        byte[] pwdBytes;
        synchronized (this.playerLock) {
            // A port already held gives 5607; BasePlayer.onData releases it before reopening.
            if (-1 != this.port) {
                this.setError(5607);
                return false;
            }
            this.port = Player.getInstance().getPort();
            if (-1 == this.port) {
                // getPort gave no port, so there is no port to ask for a last error; the code
                // becomes 8000 + 0.
                this.setPlayerError(0);
                return false;
            }
            loginInfo = this.source.getLoginInfo();
            Logger.log("BasePC", "BasePC open: " + loginInfo.isEncrypted());

            if (loginInfo.isEncrypted() && null != loginInfo.getPassword()) {
                // The key is only installed when the flag is set and a password exists; getBytes
                // uses the platform's default charset.
                pwdBytes = loginInfo.getPassword().getBytes();
                boolean encrypted = loginInfo.isEncrypted();
                // The key length is given in bits: a 6-byte password passes 48.
                if (!Player.getInstance().setSecretKey(this.port, encrypted ? 1 : 0, pwdBytes, pwdBytes.length * 8)) {
                    this.setPlayerError(Player.getInstance().getLastError(this.port));
                    Player.getInstance().freePort(this.port);
                    this.port = -1;
                    return false;
                }
            }
            // Only playback and file sources switch to stream open mode 1; other sources keep the
            // port's default mode.
            if (this.isExternalSource() && !Player.getInstance().setStreamOpenMode(this.port, 1)) {
                this.setPlayerError(Player.getInstance().getLastError(this.port));
                Player.getInstance().freePort(this.port);
                this.port = -1;
                return false;
            }
            if (!Player.getInstance().openStream(this.port, buffer, size, 2097152)) {
                this.setPlayerError(Player.getInstance().getLastError(this.port));
                Player.getInstance().freePort(this.port);
                this.port = -1;
                return false;
            }
            if (!Player.getInstance().setDisplayCB(this.port, this.displayCallback)) {
                this.setPlayerError(Player.getInstance().getLastError(this.port));
                Player.getInstance().closeStream(this.port);
                Player.getInstance().freePort(this.port);
                this.port = -1;
                return false;
            }
            // A hard-decode failure is only logged; opening goes on.
            if (this.source.isHardDecode() && !Player.getInstance().setHardDecode(this.port, 1)) {
                Logger.log("BasePC", "BasePC Player setHardDecode failed: " + Player.getInstance().getLastError(this.port));
            }
            if (!Player.getInstance().play(this.port, this.getSource().getSurfaceHolder())) {
                this.setPlayerError(Player.getInstance().getLastError(this.port));
                Player.getInstance().closeStream(this.port);
                Player.getInstance().freePort(this.port);
                this.port = -1;
                return false;
            }
            // The play-end callback is registered only for playback and file sources; it is what
            // reaches displayListener.onPlayEnd.
            if (this.isExternalSource() && !Player.getInstance().setFileEndCB(this.port, this.playEndCallback)) {
                this.setPlayerError(Player.getInstance().getLastError(this.port));
                Player.getInstance().stop(this.port);
                Player.getInstance().closeStream(this.port);
                Player.getInstance().freePort(this.port);
                this.port = -1;
                return false;
            }
            // Copied only after every step succeeded, so a failed open keeps the previous header;
            // the copy also stops later changes to the caller's buffer from reaching startRecord.
            this.header = new byte[size];
            System.arraycopy(buffer, 0, this.header, 0, size);
            this.headerLength = size;
            // A recording running when the stream reopens continues on the new port.
            if (this.preRecorder.isRecording()) {
                this.preRecorder.attach(this.port);
            }
            Logger.log("BasePC", "BasePC \u64ad\u653e\u5e93\u5f00\u542f\u6210\u529f\u64ad\u653e\u6210\u529f");
            // startSound's result is not checked here, so a sound failure does not fail the open.
            if (this.soundOn) {
                this.startSound();
            }
            return true;
        }
    }

    /**
     * Decode error 5 becomes 380005.
     */
    protected void setDecodeError(int error) {
        this.errorCode = 380000 + error;
    }

    /**
     * Network error 5 becomes 340005.
     */
    protected void setNetworkError(int error) {
        this.errorCode = 340000 + error;
    }

    /**
     * One fast call per invocation; BasePlayer overrides this to return false.
     */
    @Override
    public boolean fastForward() {
        boolean ok = false;
        if (this.isIdle()) {
            this.setError(5607);
        } else {
            if (!Player.getInstance().fast(this.port)) {
                this.setPlayerError(Player.getInstance().getLastError(this.port));
            } else {
                ok = true;
            }
        }
        return ok;
    }

    /**
     * Native player error 12 becomes 8012.
     */
    protected void setPlayerError(int error) {
        this.errorCode = 8000 + error;
    }

    @Override
    public boolean slowForward() {
        boolean ok = false;
        if (this.isIdle()) {
            this.setError(5607);
        } else {
            if (!Player.getInstance().slow(this.port)) {
                this.setPlayerError(Player.getInstance().getLastError(this.port));
            } else {
                ok =  true;
            }
        }
        return ok;
    }

    /**
     * Registers for surface events, waits up to about 2 s for a valid surface and leaves the state
     * at START; no port is opened here, that waits for openStream.
     */
    @Override
    public boolean startPlayback() {
        boolean ok = false;
        synchronized (this.sessionLock) {
            // Added before the sessionId check, so the surface callback stays registered even when
            // the call fails.
            this.source.getSurfaceHolder().addCallback(this);
            if (-1 != this.sessionId) {
                this.setError(5607);
            } else {
                this.state = PlayState.START;
                // On timeout the state goes back to STOP and the error is 5606.
                if (!this.waitForSurface()) {
                    this.state = PlayState.STOP;
                    this.setError(5606);
                } else {
                    ok = true;
                    // counted as traffic until the callbacks are detached
                    TrafficManager.getInstance().addListener(this);
                }
            }
        }
        return ok;
    }

    /**
     * Undoes the two registrations made by a successful startPlayback.
     */
    @Override
    public void detachCallbacks() {
        this.source.getSurfaceHolder().removeCallback(this);
        TrafficManager.getInstance().removeListener(this);
    }

    @Override
    public boolean startSound() {
        boolean ok = false;
        if (this.isIdle()) {
            this.setError(5607);
        } else if (!Player.getInstance().playSound(this.port)) {
            this.setPlayerError(Player.getInstance().getLastError(this.port));
        } else {
            this.soundOn = true;
            ok = true;
        }
        return ok;
    }

    @Override
    public boolean stopSound() {
        boolean ok = false;
        if (this.isIdle()) {
            this.setError(5607);
            return false;
        }
        if (!Player.getInstance().stopSound()) {
            this.setPlayerError(Player.getInstance().getLastError(this.port));
        } else {
            this.soundOn = false;
            ok = true;
        }
        return ok;
    }

    @Override
    public Picture capturePicture() {
        if (this.isIdle()) {
            this.setError(5607);
            return null;
        }
        return this.captureJpeg(this.port);
    }

    /**
     * Read-and-reset: getTraffic uses the same counter, so each caller gets only the bytes since
     * whichever read came last.
     */
    @Override
    public long getBytesRead() {
        synchronized (this.bytesLock) {
            long result = this.bytesRead;
            this.bytesRead = 0L;
            return result;
        }
    }

    @Override
    public long getTraffic() {
        return getBytesRead();
    }

    @Override
    public boolean stopRecord() {
        boolean ok = false;
        // Unlike isIdle, this also allows START while a port is held, so a recording can be
        // stopped before the first PLAY.
        if (-1 != this.port && PlayState.STOP != this.state) {
            if (!this.preRecorder.stop()) {
                this.setError(this.preRecorder.getError());
            } else {
                ok = true;
            }
        } else {
            this.setError(5607);
        }
        return ok;
    }

    @Override
    public int getErrorCode() {
        return this.errorCode;
    }

    /**
     * Overridable hook run once per first frame; by default it only tells the frame listener.
     */
    protected void onStreamReady() {
        if (this.frameListener != null) {
            this.frameListener.onFirstFrame();
        }
    }

    /**
     * What a stop does once the stream's session is closed: the recording ends, the state goes
     * to STOP and the port and surface are let go.
     */
    protected void closePlayback() {
        // The stop result is ignored, so closing continues even when the recorder fails to stop.
        if (this.preRecorder.isRecording()) {
            this.preRecorder.stop();
        }
        // STOP is set before the port is freed, so BasePlayer.onData starts dropping packets
        // before the port goes away.
        this.setState(PlayState.STOP);
        this.releasePort();
        this.detachCallbacks();
    }

    /**
     * Does nothing when port is already -1, so repeated calls make no Player calls.
     */
    protected void releasePort() {
        synchronized (this.playerLock) {
            if (-1 != this.port) {
                Player.getInstance().stop(this.port);
                Player.getInstance().closeStream(this.port);
                Player.getInstance().freePort(this.port);
                this.port = -1;
            }
        }
    }

    protected VideoSource getSource() {
        return this.source;
    }

    /**
     * Checks before sleeping: up to 20 checks 100 ms apart, about 2 s; an interrupt is printed and
     * the loop goes on.
     */
    protected boolean waitForSurface() {
        boolean ok = false;
        for (int idx = 0; idx < 20; ++idx) {
            if (this.source.getSurfaceHolder().getSurface().isValid()) {
                ok = true;
                break;
            }
            try {
                Thread.sleep(100L);
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return ok;
    }

    /**
     * Sleeps before each check: up to 150 checks 200 ms apart, about 30 s, false if the display
     * callback never set displayReady.
     */
    protected boolean waitForDisplay() {
        boolean ok = false;
        for (int idx = 0; idx < 150; ++idx) {
            try {
                Thread.sleep(200L);
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (this.displayReady) {
                ok = true;
                break;
            }
        }
        return ok;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (-1 != this.port && holder.getSurface().isValid() && !Player.getInstance().setVideoWindow(this.port, 0, holder)) {
            Logger.log("BasePC", "BasePC", new Throwable("player set video window failed!"));
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (-1 != this.port && holder.getSurface().isValid() && !Player.getInstance().setVideoWindow(this.port, 0, null)) {
            Logger.log("BasePC", "BasePC", new Throwable("player release video window failed!"));
        }
    }
}
