/*
 * Robolectric tests of the live view quality panel. The clear and fluent presets switch the
 * channel's stream type and restart playback, and a custom choice goes through
 * CustomQualityActivity to the device's compression settings. playFirst stores a device, logs in
 * and plays its first channel in a single window; restarted waits until the window's surface has a
 * new player that plays. The custom result is delivered to RootActivity by hand, and the device's
 * configuration is then read back through HCNetSDK to check what was applied.
 */
package com.welvaren.cctv.ui.control.liveview.quality;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_COMPRESSIONCFG_V30;
import com.welvaren.cctv.R;
import com.welvaren.cctv.business.playback.control.SurfaceManager;
import com.welvaren.cctv.business.wificonfig.DeviceStateManager;
import com.welvaren.cctv.channel.memory.MemoryChannelManager;
import com.welvaren.cctv.data.device.DeviceRepository;
import com.welvaren.cctv.entity.Camera;
import com.welvaren.cctv.entity.MemoryChannel;
import com.welvaren.cctv.entity.channel.ChannelEntity;
import com.welvaren.cctv.ui.component.Toolbar;
import com.welvaren.cctv.ui.component.ToolbarAction;
import com.welvaren.cctv.ui.control.liveview.ChannelWindow;
import com.welvaren.cctv.ui.control.liveview.LiveViewFragment;
import com.welvaren.cctv.ui.control.liveview.PlayState;
import com.welvaren.cctv.ui.control.main.RootActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = com.welvaren.cctv.ui.control.liveview.LiveViewFragmentTest.ValidSurfaceShadow.class)
public class QualityPanelTest {
    /** Live view playing the first channel of a logged-in simulated device, in one window. */
    public static ChannelWindow playFirst(RootActivity activity, String name, String ip, String password, int analog, int ip2) {
        ShadowLooper.idleMainLooper();
        LiveViewFragment live = (LiveViewFragment) activity.getSupportFragmentManager().findFragmentByTag("liveview_fragment");
        Camera camera = new Camera();
        camera.setName(name);
        camera.setIpAddress(ip);
        camera.setPort(8000);
        camera.setUserName("admin");
        camera.setPassword(password);
        // analog and ip2 are passed to setChannels as channel counts, so each test sets the
        // device's channel layout.
        camera.setChannels(analog, 1, ip2, 33);
        ArrayList list = new ArrayList();
        list.add(camera);
        camera = (Camera) DeviceRepository.getInstance().addDevices(list).get(0);
        DeviceStateManager.getInstance().login(camera);
        DeviceStateManager.getInstance().updateDeviceInfo(camera);
        ChannelEntity ch = (ChannelEntity) camera.getChannels().get(0);
        MemoryChannelManager.getInstance().clearAll();
        // The first channel is stored as a memory channel for window 0, and window mode 1 shows
        // that window alone, so the current window is the one that plays it.
        MemoryChannelManager.getInstance().addChannel(new MemoryChannel(0, camera.getId(), null, ch.getChannelNo(), ch.getStreamId(), 0));
        live.getWindowContainer().setWindowMode(1);
        ChannelWindow w = live.getWindowContainer().getCurrentWindow();
        waitPlaying(w);
        return w;
    }

    public static void waitPlaying(ChannelWindow w) {
        for (int i = 0; i < 100 && w.getPlayState() != PlayState.PLAYING; i++) {
            ShadowLooper.idleMainLooper();
            try { Thread.sleep(50); } catch (InterruptedException e) { }
        }
        assertEquals(PlayState.PLAYING, w.getPlayState());
    }

    private static Object restarted(ChannelWindow w, Object oldPlayer) {
        Object p = null;
        // Polls up to 100 times, 50 ms apart (about 5 s), for the player SurfaceManager holds for
        // the window's surface, and stops as soon as there is one that is not oldPlayer.
        for (int i = 0; i < 100 && (p == null || p == oldPlayer); i++) {
            ShadowLooper.idleMainLooper();
            try { Thread.sleep(50); } catch (InterruptedException e) { }
            p = SurfaceManager.getInstance().getPlayer(w.getWindowView().getSurfaceView());
        }
        // The same player, or none, after the loop fails the test; otherwise the new player must
        // also reach PLAYING.
        assertNotSame(oldPlayer, p);
        waitPlaying(w);
        return p;
    }

    @Test
    public void panelSwitchesClearFluentAndAppliesCustomChoiceToTheDevice() {
        RootActivity activity = Robolectric.buildActivity(RootActivity.class).setup().get();
        ChannelWindow w = playFirst(activity, "Shop DVR", "127.0.0.2", "hik12345", 4, 0);
        ChannelEntity channel = (ChannelEntity) w.getStreamInfo();
        Camera camera = (Camera) w.getDevice();
        Toolbar bar = (Toolbar) activity.findViewById(R.id.liveview_toolbar);
        bar.getItemView(ToolbarAction.QUALITY).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.liveview_quality_panel).getVisibility());
        // The panel opens with clear selected, matching the stream type 0 the channel plays.
        assertTrue(activity.findViewById(R.id.quality_clear).isSelected());

        Object player = SurfaceManager.getInstance().getPlayer(w.getWindowView().getSurfaceView());
        activity.findViewById(R.id.quality_fluent).performClick();
        // Fluent sets stream type 1 at once and playback must restart with a new player; clear
        // then sets it back to 0 and restarts again.
        assertEquals(1, channel.getStreamType());
        assertTrue(activity.findViewById(R.id.quality_fluent).isSelected());
        player = restarted(w, player);
        activity.findViewById(R.id.quality_clear).performClick();
        assertEquals(0, channel.getStreamType());
        player = restarted(w, player);

        activity.findViewById(R.id.quality_custom).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CustomQualityActivity.class.getName(), started.intent.getComponent().getClassName());
        // The mask keeps the low 16 bits, which hold the panel's own request code; the support
        // library packs the requesting fragment's index above them.
        assertEquals(0x22b, started.requestCode & 0xffff);
        CustomQualityActivity custom = Robolectric.buildActivity(CustomQualityActivity.class, started.intent).setup().get();
        int old = custom.qualitySettings[0].getResolutionIndex();
        // The last child of group 1 is picked for the first setting, and it must differ from the
        // resolution that setting had before.
        custom.selectItem(1, custom.adapter.getChildrenCount(1) - 1);
        QualitySettings chosen = custom.qualitySettings[0];
        assertNotEquals(old, chosen.getResolutionIndex());
        custom.dialog.show();
        custom.dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent result = shadowOf(custom).getResultIntent();
        // The result is delivered with RESULT_CANCELED, and the panel still applies the returned
        // settings, as the restart and the device check below require.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, result);
        restarted(w, player);
        NET_DVR_COMPRESSIONCFG_V30 cfg = new NET_DVR_COMPRESSIONCFG_V30();
        assertTrue(HCNetSDK.getInstance().NET_DVR_GetDVRConfig(camera.getUserId(), HCNetSDK.NET_DVR_GET_COMPRESSCFG_V30, channel.getChannelNo(), cfg));
        // The device's main record parameters now hold the chosen resolution, and the channel
        // still plays stream type 0.
        assertEquals(chosen.getResolutionIndex(), cfg.struNormHighRecordPara.byResolution);
        assertEquals(0, channel.getStreamType());
    }

    @Test
    public void aChoiceTheDeviceRefusesLeavesBothStreamsAsTheDeviceHasThem() {
        RootActivity activity = Robolectric.buildActivity(RootActivity.class).setup().get();
        ChannelWindow w = playFirst(activity, "Front door", "127.0.0.3", "ABCDEFGH", 1, 0);
        ChannelEntity channel = (ChannelEntity) w.getStreamInfo();
        ((Toolbar) activity.findViewById(R.id.liveview_toolbar)).getItemView(ToolbarAction.QUALITY).performClick();
        activity.findViewById(R.id.quality_custom).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        CustomQualityActivity custom = Robolectric.buildActivity(CustomQualityActivity.class, started.intent).setup().get();
        custom.selectItem(0, 1); // the sub stream, at its bitrate, which is too low for the largest resolution
        // The largest resolution is then picked for that sub-stream setting, a combination the
        // device refuses.
        custom.selectItem(1, custom.adapter.getChildrenCount(1) - 1);
        custom.dialog.show();
        custom.dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The result is delivered the same way as in the first test, but this time the device does
        // not accept the change.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, shadowOf(custom).getResultIntent());
        NET_DVR_COMPRESSIONCFG_V30 cfg = new NET_DVR_COMPRESSIONCFG_V30();
        Camera camera = (Camera) w.getDevice();
        assertTrue(HCNetSDK.getInstance().NET_DVR_GetDVRConfig(camera.getUserId(), HCNetSDK.NET_DVR_GET_COMPRESSCFG_V30, channel.getChannelNo(), cfg));
        assertEquals(0, channel.getStreamType());
        // The channel's compress info must match what the device holds: stream 1 the network
        // parameters and stream 0 the main record parameters, so nothing of the refused choice
        // remains.
        assertEquals(cfg.struNetPara.byResolution, channel.getCompressInfo().getResolution(1).getIndex());
        assertEquals(cfg.struNormHighRecordPara.byResolution, channel.getCompressInfo().getResolution(0).getIndex());
    }
}
