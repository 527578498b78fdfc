package com.welvaren.cctv.business.playback.control;
import static org.robolectric.Shadows.shadowOf;
import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import org.robolectric.Robolectric;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.SurfaceView;

import com.hikvision.netsdk.HCNetSDK;
import com.welvaren.cctv.business.playback.core.source.request.ViewRegion;
import com.welvaren.cctv.business.playback.player.PlayerControl;
import com.welvaren.cctv.business.render.zoom.ZoomRenderer;
import com.welvaren.cctv.common.error.ErrorReporter;
import com.welvaren.cctv.entity.Camera;
import com.welvaren.cctv.entity.channel.ChannelEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileInputStream;

/** Live view of a local channel on a window surface and its controls (device SDK and PlayM4 stand-ins). */
@RunWith(RobolectricTestRunner.class)
public class SurfaceManagerTest {
    private final SurfaceManager manager = SurfaceManager.getInstance();
    private SurfaceView view;

    @Before
    public void startLive() throws Exception {
        view = attached();
        Camera camera = new Camera();
        camera.setPassword("12345abc");
        camera.setUserId(HCNetSDK.getInstance().NET_DVR_Login_V30("127.0.0.1", 8000, "admin", "12345abc", null));
        ChannelEntity channel = new ChannelEntity();
        channel.setChannelNo(33);
        // Only the password and the user id returned by the SDK login are set on the camera, and
        // startLive works from them.
        assertTrue(manager.startLive(view, camera, channel));
        PlayerControl player = manager.getPlayer(view);
        // Waits up to 100 rounds of 20 ms, about 2 seconds, for the first data, then asserts, so a
        // slow start fails here rather than inside a test.
        for (int i = 0; i < 100 && !player.hasStreamData(); i++) {
            Thread.sleep(20);
        }
        assertTrue(player.hasStreamData());
        Thread.sleep(200);
    }

    @After
    public void stop() {
        // Stops the view's player; some tests have already stopped it, so this also runs on a
        // stopped view.
        manager.stop(view);
    }

    @Test
    public void liveChannelPlaysIntoWindowAndStops() throws Exception {
        PlayerControl player = manager.getPlayer(view);
        assertTrue(player.isStreaming());
        // TrafficManager's poll also takes the count, so it is summed while the stream runs.
        long bytes = 0;
        // Reads every 20 ms for up to 100 rounds, about 2 seconds, until more than 40 bytes have
        // been summed.
        for (int i = 0; i < 100 && bytes <= 40; i++, Thread.sleep(20)) {
            bytes += player.getBytesRead();
        }
        assertTrue(bytes > 40);

        manager.stop(view);
        // After stop, the view has no player and the old player object no longer streams. Pause on
        // the view then fails with 5606.
        assertNull(manager.getPlayer(view));
        assertFalse(player.isStreaming());
        assertFalse(manager.pause(view));
        assertEquals(5606, ErrorReporter.getInstance().getLastErrorCode());
    }

    @Test
    public void pauseResumeFasterSlower() {
        assertTrue(manager.pause(view));
        // Pausing an already paused view fails with 5607, and resume then succeeds.
        assertFalse(manager.pause(view));
        assertEquals(5607, ErrorReporter.getInstance().getLastErrorCode());
        assertTrue(manager.resume(view));

        for (int i = 0; i < 5; i++) {
            manager.speedUp(view);
        }
        // The decoder goes up to 16 times: the fifth step is refused with PlayM4 error 1.
        assertEquals(4, manager.getPlayer(view).getSpeed());
        assertEquals(8001, ErrorReporter.getInstance().getLastErrorCode());
        manager.slowDown(view);
        assertEquals(3, manager.getPlayer(view).getSpeed());
    }

    @Test
    public void snapshotIsSavedAsJpegFile() throws Exception {
        // capture returns the saved file's path. The first two bytes must be 0xFF 0xD8, the JPEG
        // start-of-image marker.
        String path = manager.capture(view);
        assertNotNull(path);
        byte[] head = new byte[2];
        FileInputStream in = new FileInputStream(path);
        assertEquals(2, in.read(head));
        in.close();
        assertEquals((byte) 0xFF, head[0]);
        assertEquals((byte) 0xD8, head[1]);
    }

    @Test
    public void streamIsRecordedToFileAndStopped() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Recording needs mounted external storage with free space. The stats registered for the
        // storage root make the free-space check pass.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 500000, 500000);
        // Empties the record directory so exactly one file is left afterwards. The loop relies on
        // the directory existing, because listFiles returns null otherwise.
        for (File f : SurfaceManager.getRecordDir().listFiles()) {
            f.delete();
        }
        assertTrue(manager.startRecord(view));
        Thread.sleep(300);
        // The first stopRecord ends the running recording; the second has nothing to end and
        // returns false.
        assertTrue(manager.stopRecord(view));
        assertFalse(manager.stopRecord(view));

        File[] files = SurfaceManager.getRecordDir().listFiles();
        assertEquals(1, files.length);
        // More than 40 bytes in the single file shows that stream data reached it during the 300
        // ms of recording.
        assertTrue(files[0].length() > 40);
    }

    @Test
    public void recordRefusedWithoutStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertFalse(manager.startRecord(view));
        assertEquals(5503, ErrorReporter.getInstance().getLastErrorCode());
    }

    @Test
    public void soundOnAndOff() {
        assertTrue(manager.openSound(view));
        assertTrue(manager.closeSound(view));
        manager.stop(view);
        // With the player stopped, openSound fails.
        assertFalse(manager.openSound(view));
    }

    @Test
    public void digitalZoomOfRegion() {
        ZoomRenderer zoom = ZoomRenderer.getInstance();
        // The first region matches the view's 640 by 360 layout. Turning zoom off needs no
        // regions, but turning it on without them is refused with 5606.
        assertTrue(zoom.attachSurface(view, true, new ViewRegion(0, 0, 640, 360), new ViewRegion(-160, -90, 320, 180)));
        assertTrue(zoom.attachSurface(view, false, null, null));
        assertFalse(zoom.attachSurface(view, true, null, null));
        assertEquals(5606, ErrorReporter.getInstance().getLastErrorCode());
    }

    /**
     * Robolectric's SurfaceView holder has no Surface, so the window surface of these tests gives
     * one made on a SurfaceTexture (the renderer's stand-in); the rest is the view's own holder.
     */
    public static SurfaceView attached() {
        // The layout params fix the view at 640 by 360. Idling the main looper lets layout and
        // surface callbacks run before the view is handed back.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SurfaceView view = new WindowSurface(activity);
        activity.setContentView(view, new ViewGroup.LayoutParams(640, 360));
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    static class WindowSurface extends SurfaceView {
        /**
         * One Surface per view, returned on every getSurface call.
         */
        private final Surface surface = new Surface(new SurfaceTexture(false));
        private SurfaceHolder holder;

        WindowSurface(Context context) {
            super(context);
        }

        @Override
        public SurfaceHolder getHolder() {
            // The proxy is made once and kept, so every caller gets the same holder and Surface.
            // Every call except getSurface is passed to the real holder.
            if (holder == null) {
                final SurfaceHolder real = super.getHolder();
                holder = (SurfaceHolder) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {SurfaceHolder.class},
                        new InvocationHandler() {
                            @Override
                            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                                return "getSurface".equals(method.getName()) ? surface : method.invoke(real, args);
                            }
                        });
            }
            return holder;
        }
    }
}
