/*
 * Robolectric tests of live view: windows playing stored channels, dragging between windows,
 * tapping an empty window to pick a channel, and the toolbar actions on the selected window. setUp
 * stores a camera, logs in to it, stores two memory channels and switches to a window mode with at
 * least three windows, then waits until the second window plays. ValidSurfaceShadow gives every
 * SurfaceView a valid Surface so players can start. Playback starts after the calls return, so
 * waitPlaying polls the play state while idling the main looper.
 */
package com.welvaren.cctv.ui.control.liveview;

import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.welvaren.cctv.channel.memory.MemoryChannelManager;
import com.welvaren.cctv.data.device.DeviceRepository;
import com.welvaren.cctv.entity.Camera;
import com.welvaren.cctv.entity.MemoryChannel;
import com.welvaren.cctv.ui.component.Toolbar;
import com.welvaren.cctv.ui.component.ToolbarAction;
import com.welvaren.cctv.ui.control.main.RootActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = LiveViewFragmentTest.ValidSurfaceShadow.class)
public class LiveViewFragmentTest {
    private LiveViewFragment live;
    private WindowManager2 windows;

    @Before
    public void setUp() {
        RootActivity activity = Robolectric.buildActivity(RootActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        live = (LiveViewFragment) activity.getSupportFragmentManager().findFragmentByTag("liveview_fragment");
        windows = live.getWindowContainer();
        Camera camera = new Camera();
        camera.setName("Shop DVR");
        camera.setIpAddress("127.0.0.2");
        camera.setPort(8000);
        camera.setUserName("admin");
        camera.setPassword("hik12345");
        camera.setChannels(4, 1, 0, 33);
        ArrayList list = new ArrayList();
        list.add(camera);
        // addDevices returns the devices it added; an empty result means the camera was not added,
        // so the "Shop DVR" already in the repository is used instead, and its id goes into the
        // memory channels.
        if (DeviceRepository.getInstance().addDevices(list).isEmpty()) {
            for (Object o : DeviceRepository.getInstance().getDevices()) {
                if ("Shop DVR".equals(((Camera) o).getName())) {
                    camera = (Camera) o;
                }
            }
        }
        // as the add-device screen does: log in and take the device's channels and alarm outputs
        com.welvaren.cctv.business.wificonfig.DeviceStateManager.getInstance().login(camera);
        com.welvaren.cctv.business.wificonfig.DeviceStateManager.getInstance().updateDeviceInfo(camera);
        MemoryChannelManager.getInstance().clearAll();
        for (int i = 0; i < 2; i++) {
            // Two memory channels, with channel numbers 1 and 2, go to window indexes 0 and 1;
            // window 2 gets none and stays idle.
            MemoryChannelManager.getInstance().addChannel(new MemoryChannel(0, camera.getId(), null, i + 1, 0, i));
        }
        windows.setWindowMode(2);
        // Window 1 holds the last stored channel, and the test starts once it plays.
        waitPlaying(windows.getWindows().get(1));
    }

    public static void waitPlaying(ChannelWindow w) {
        // Up to 100 rounds of idling the main looper and sleeping 50 ms, about 5 s; an interrupt
        // only cuts a sleep short. The assert after the loop fails the test if playback never
        // started.
        for (int i = 0; i < 100 && w.getPlayState() != PlayState.PLAYING; i++) {
            ShadowLooper.idleMainLooper();
            try { Thread.sleep(50); } catch (InterruptedException e) { }
        }
        assertEquals(PlayState.PLAYING, w.getPlayState());
    }

    @Test
    public void playsStoredChannelsAndWindowsStopDragAndRemove() {
        ChannelWindow first = windows.getWindows().get(0), second = windows.getWindows().get(1);
        assertEquals(1, first.getChannelInfo().getChannelNumber());
        assertEquals(PlayState.IDLE, windows.getWindows().get(2).getPlayState());
        windows.startDrag(first);
        // Dropping one playing window on another swaps their channels: second now plays channel 1
        // and first plays channel 2.
        windows.dropOn(second);
        waitPlaying(second);
        assertEquals(1, second.getChannelInfo().getChannelNumber());
        assertEquals(2, first.getChannelInfo().getChannelNumber());
        windows.startDrag(second);
        // Dropping outside any window stops that window, clears its channel and removes its memory
        // channel, so the stored count falls from 2 to 1.
        windows.dropOutside();
        assertEquals(PlayState.IDLE, second.getPlayState());
        assertNull(second.getChannelInfo());
        assertEquals(1, MemoryChannelManager.getInstance().size());
        windows.stopAll();
        assertEquals(PlayState.IDLE, first.getPlayState());
    }

    @Test
    public void tappingAnEmptyWindowPicksAChannelThatPlaysThere() {
        ChannelWindow empty = windows.getWindows().get(2);
        View picture = empty.getWindowView().getSurfaceView();
        long t = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the same point make a tap on the empty window's picture.
        picture.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        picture.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        // Advancing the looper one second delivers a tap that is handled after a delay, which
        // starts the channel list for a result.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ShadowActivity root = shadowOf(live.getActivity());
        Intent started = root.peekNextStartedActivityForResult().intent;
        // The request carries the tapped window's index, 2, so the picked channel comes back to
        // that window.
        assertEquals(2, started.getIntExtra("selected_window_index", -1));
        com.welvaren.cctv.ui.control.channel.ChannelListActivity list = Robolectric.buildActivity(
                com.welvaren.cctv.ui.control.channel.ChannelListActivity.class, started).setup().get();
        android.widget.ExpandableListView channels = (android.widget.ExpandableListView) list.findViewById(com.welvaren.cctv.R.id.channel_expandablelistview);
        channels.expandGroup(0);
        // Child 2 of group 0 is the device's third channel; its packed position is converted to
        // the flat list position that performItemClick takes.
        channels.performItemClick(null, channels.getFlatListPosition(android.widget.ExpandableListView.getPackedPositionForChild(0, 2)), 0);
        // The channel list's result is handed to the root activity's shadow by hand, because the
        // two activities were built separately.
        root.receiveResult(started, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        waitPlaying(empty);
        assertEquals(3, empty.getChannelInfo().getChannelNumber());
        // The picked channel is stored as well, giving three memory channels.
        assertEquals(3, MemoryChannelManager.getInstance().size());
    }

    @Test
    public void toolbarCapturesRecordsSoundsPtzZoomAndAlarmOutputOnSelectedWindow() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // External storage is reported as mounted and having free space, so capture and recording
        // have somewhere to write.
        org.robolectric.shadows.ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 500000, 500000);
        windows.selectWindow(0);
        waitPlaying(windows.getCurrentWindow());
        windows.selectWindow(0);
        Toolbar bar = live.controls.getToolbar();
        bar.getItemView(ToolbarAction.CAPTURE).performClick();
        bar.getItemView(ToolbarAction.RECORD).performClick();
        assertTrue(windows.getCurrentWindow().getStreamInfo().isRecording());
        bar.getItemView(ToolbarAction.RECORD).performClick();
        // A second RECORD click stops recording and deselects the item.
        assertFalse(bar.isItemSelected(ToolbarAction.RECORD));
        bar.getItemView(ToolbarAction.SOUND).performClick();
        assertTrue(bar.isItemSelected(ToolbarAction.SOUND));
        bar.getItemView(ToolbarAction.PTZ).performClick();
        assertTrue(live.ptzControl.isOpen());
        // move() reports whether the pan command was accepted, and after it the control must be
        // panning.
        assertTrue(live.ptzControl.move(com.hikvision.netsdk.HCNetSDK.PAN_LEFT, true));
        assertTrue(live.ptzControl.isPanning());
        bar.getItemView(ToolbarAction.PTZ).performClick();
        assertFalse(live.ptzControl.isOpen());
        bar.getItemView(ToolbarAction.ENLARGE).performClick();
        assertTrue(live.digitalZoomControl.isZoomActive());
        // Zoom stays active through the pause and restart, and the next ENLARGE click must turn it
        // off.
        live.pauseLiveView(); // leaving live view while zoomed, and coming back
        live.startOrStopLive(true);
        waitPlaying(windows.getCurrentWindow());
        bar.getItemView(ToolbarAction.ENLARGE).performClick();
        assertFalse(live.digitalZoomControl.isZoomActive());
        bar.getItemView(ToolbarAction.ALARM).performClick();
        View panel = live.controls.getView().findViewById(com.welvaren.cctv.R.id.liveview_alarm_output_panel);
        assertEquals(View.VISIBLE, panel.getVisibility());
        android.widget.ListView outputs = (android.widget.ListView) panel.findViewById(com.welvaren.cctv.R.id.alarm_output_list);
        // The alarm panel lists one output; clicking it switches it on, shown by the label ending
        // in "on".
        assertEquals(1, outputs.getAdapter().getCount());
        outputs.performItemClick(null, 0, 0);
        assertTrue(((String) outputs.getAdapter().getItem(0)).endsWith("on"));
        File pictures = com.welvaren.cctv.business.playback.control.SurfaceManager.getPictureDir();
        // The CAPTURE click at the start must have written at least one file to the picture
        // directory.
        assertTrue(pictures.list().length > 0);
    }
    /** Robolectric's SurfaceView holder has no Surface; this shadow gives each view a real, valid one. */
    @org.robolectric.annotation.Implements(android.view.SurfaceView.class)
    public static class ValidSurfaceShadow extends org.robolectric.shadows.ShadowSurfaceView {
        /**
         * Each shadow, and so each SurfaceView, owns one Surface over its own SurfaceTexture,
         * created together with the shadow.
         */
        private final android.view.Surface surface = new android.view.Surface(new android.graphics.SurfaceTexture(false));
        private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
            @Override
            public android.view.Surface getSurface() {
                return surface;
            }
        };

        /**
         * Every getHolder call returns the same holder, and its getSurface hands back that one
         * Surface.
         */
        @org.robolectric.annotation.Implementation
        protected android.view.SurfaceHolder getHolder() {
            return holder;
        }
    }
}
