/*
 * Tests the playback screen reached from the menu. It covers the speed panel and the normal and
 * fullscreen toolbars kept in step, playback of a channel picked from a signed-in Ezviz account,
 * and playback of a local NVR channel until its range ends. pickAndPlay is public and also used by
 * LoadingActivityTest. It opens the picker for a result, picks a group by label and delivers
 * RESULT_OK to the root activity by hand. Shared singletons such as PlaybackChannelManager and
 * EzvizSession are reset around the tests that use them.
 */
package com.welvaren.cctv.ui.control.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.welvaren.cctv.R;
import com.welvaren.cctv.entity.Camera;
import com.welvaren.cctv.entity.channel.ChannelEntity;
import com.welvaren.cctv.ui.component.MenuItem;
import com.welvaren.cctv.ui.component.Toolbar;
import com.welvaren.cctv.ui.component.ToolbarAction;
import com.welvaren.cctv.ui.control.liveview.ChannelWindow;
import com.welvaren.cctv.ui.control.liveview.PlaySpeed;
import com.welvaren.cctv.ui.control.liveview.PlayState;
import com.welvaren.cctv.ui.control.liveview.WindowChannel;
import com.welvaren.cctv.ui.control.main.BaseFragment;
import com.welvaren.cctv.ui.control.main.RootActivity;

import android.app.Activity;
import android.os.Environment;

import com.welvaren.cctv.business.ezviz.EzvizSession;
import com.welvaren.cctv.channel.memory.PlaybackChannelManager;
import com.welvaren.cctv.entity.record.ScheduleRecord;
import com.welvaren.cctv.ui.control.channel.ChannelBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlaybackFragmentTest {
    @Test
    public void speedFromEitherToolbarRowChangesTheWindowAndBothRows() {
        RootActivity activity = Robolectric.buildActivity(RootActivity.class).setup().get();
        activity.getMenuController().switchTo(BaseFragment.PLAYBACK_MODE);
        ShadowLooper.idleMainLooper();
        PlaybackFragment fragment = (PlaybackFragment) activity.getSupportFragmentManager().findFragmentByTag("other_fragment");
        ChannelWindow window = fragment.getCurrentWindow();
        // The window is given channel and stream info and set to PLAYING by hand, with no player
        // behind it.
        window.setChannelInfo(new WindowChannel(null, new Camera(), 1, "Camera 01"));
        window.setStreamInfo(new ChannelEntity());
        window.setPlayState(PlayState.PLAYING);
        Toolbar full = (Toolbar) activity.findViewById(R.id.fullscreen_playback_toolbar);
        Toolbar normal = (Toolbar) activity.findViewById(R.id.playback_toolbar);
        // A press on the fullscreen row selects the speed item in both rows and shows the panel.
        full.getItemView(ToolbarAction.PLAY_SPEED).performClick();
        assertTrue(normal.isItemSelected(ToolbarAction.PLAY_SPEED) && full.isItemSelected(ToolbarAction.PLAY_SPEED));
        assertEquals(View.VISIBLE, fragment.getSpeedPanel().getVisibility());
        fragment.getSpeedPanel().findViewById(R.id.playback_speed_quarter).performClick();
        assertEquals(PlaySpeed.QUARTER, window.getPlaySpeed());
        // Item 3 of each row holds the speed icon, and each row has its own quarter-speed
        // drawable.
        assertEquals(R.drawable.playback_speed_quarter_s, ((MenuItem) normal.getItems().get(3)).getItemData().getIconResId());
        assertEquals(R.drawable.fullscreen_playback_speed_quarter_s, ((MenuItem) full.getItems().get(3)).getItemData().getIconResId());
        // Play/pause on a window without a running player leaves it playing.
        normal.getItemView(ToolbarAction.PLAY_PAUSE).performClick();
        assertEquals(PlayState.PLAYING, window.getPlayState());
    }

    @Test
    @Config(shadows = com.welvaren.cctv.ui.control.liveview.LiveViewFragmentTest.ValidSurfaceShadow.class)
    public void pickedEzvizChannelPlaysBackAndToolbarDrivesIt() {
        // Sets up mounted external storage with 500000 of 1000000 blocks free before recording is
        // pressed later.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        org.robolectric.shadows.ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 500000, 500000);
        // Signs in through the shared session directly, and the login must report success.
        assertTrue(EzvizSession.getInstance().login("user@example.com", "secret"));
        // The playback channel list is a shared singleton, so it is emptied before the picker
        // fills it.
        PlaybackChannelManager.getInstance().replaceAll(new ArrayList());

        RootActivity activity = Robolectric.buildActivity(RootActivity.class).setup().get();
        // The account's devices are listed after signing in.
        PlaybackFragment fragment = pickAndPlay(activity, "Front door");
        ChannelWindow window = fragment.getCurrentWindow();
        assertEquals(PlayState.PLAYING, window.getPlayState());
        ScheduleRecord record = (ScheduleRecord) window.getStreamInfo();
        // An Ezviz window carries a ScheduleRecord as stream info, and the group's first child is
        // channel 1.
        assertEquals(1, record.getChannelNo());
        Toolbar bar = (Toolbar) activity.findViewById(R.id.playback_toolbar);
        // The stand-in's stream opens on its own thread; its end waits on the main looper.
        pauseOnceStreaming(bar, window);
        // A second press resumes the window from PAUSE to PLAYING.
        bar.getItemView(ToolbarAction.PLAY_PAUSE).performClick();
        assertEquals(PlayState.PLAYING, window.getPlayState());
        bar.getItemView(ToolbarAction.PLAY_SPEED).performClick();
        fragment.getSpeedPanel().findViewById(R.id.playback_speed_double).performClick();
        assertEquals(PlaySpeed.DOUBLE, window.getPlaySpeed());
        // Sound and record each toggle both the toolbar item and the record's own state, and the
        // second record press stops recording.
        bar.getItemView(ToolbarAction.SOUND).performClick();
        assertTrue(bar.isItemSelected(ToolbarAction.SOUND) && record.isSoundOn());
        bar.getItemView(ToolbarAction.RECORD).performClick();
        assertTrue(bar.isItemSelected(ToolbarAction.RECORD) && record.isRecording());
        bar.getItemView(ToolbarAction.RECORD).performClick();
        assertFalse(record.isRecording());
        fragment.getPlaybackController().stop();
        // Signs the shared session out so that later tests start without the login.
        EzvizSession.getInstance().setLoggedIn(false);
    }

    @Test
    @Config(shadows = com.welvaren.cctv.ui.control.liveview.LiveViewFragmentTest.ValidSurfaceShadow.class)
    public void pickedLocalChannelPlaysBackItsRangeUntilTheEnd() {
        // The list is emptied here too, because the singleton may still hold channels from another
        // test.
        PlaybackChannelManager.getInstance().replaceAll(new ArrayList());
        RootActivity activity = Robolectric.buildActivity(RootActivity.class).setup().get();
        Camera camera = new Camera();
        camera.setName("Office NVR");
        camera.setIpAddress("127.0.0.1");
        camera.setPort(8000);
        camera.setUserName("admin");
        camera.setPassword("12345abc");
        camera.setChannels(0, 1, 8, 33);
        ArrayList list = new ArrayList();
        list.add(camera);
        // The camera is added after the activity is built but before the picker opens, so the
        // picker lists it.
        com.welvaren.cctv.data.device.DeviceRepository.getInstance().addDevices(list);
        PlaybackFragment fragment = pickAndPlay(activity, "Office NVR");
        ChannelWindow window = fragment.getCurrentWindow();
        assertEquals(PlayState.PLAYING, window.getPlayState());
        assertEquals(33, ((ChannelEntity) window.getStreamInfo()).getChannelNo());
        // The surface view is captured so SurfaceManager can be polled for the player bound to it.
        android.view.SurfaceView view = window.getWindowView().getSurfaceView();
        Toolbar bar = (Toolbar) activity.findViewById(R.id.playback_toolbar);
        pauseOnceStreaming(bar, window);
        // The range's end stops the player; the window leaves PAUSE and the toolbar follows it.
        for (int i = 0; i < 200 && com.welvaren.cctv.business.playback.control.SurfaceManager.getInstance().getPlayer(view) != null; i++) {
            ShadowLooper.idleMainLooper();
            try { Thread.sleep(20); } catch (InterruptedException e) { }
        }
        assertEquals(null, com.welvaren.cctv.business.playback.control.SurfaceManager.getInstance().getPlayer(view));
        // The finished range leaves the window IDLE, not PLAYING, and the play/pause item
        // unselected.
        assertEquals(PlayState.IDLE, window.getPlayState());
        assertFalse(bar.isItemSelected(ToolbarAction.PLAY_PAUSE));
        fragment.getPlaybackController().stop();
    }

    /** Opens the playback screen, picks the first channel of the named group in the picker and starts it. */
    public static PlaybackFragment pickAndPlay(RootActivity activity, String group) {
        // The helper switches modes itself, so callers only pass a RootActivity that is already
        // set up.
        activity.getMenuController().switchTo(BaseFragment.PLAYBACK_MODE);
        ShadowLooper.idleMainLooper();
        PlaybackFragment fragment = (PlaybackFragment) activity.getSupportFragmentManager().findFragmentByTag("other_fragment");
        activity.findViewById(R.id.playback_channel_list_button).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        PlaybackChannelListActivity picker = Robolectric.buildActivity(PlaybackChannelListActivity.class, started.intent).setup().get();
        int index = 0;
        while (!group.equals(((ChannelBase) picker.channelGroups.get(index)).getLabel())) index++;
        // Clicks child 0 of the found group, its first channel, passing null views and only the
        // positions.
        picker.onChildClick(null, null, index, 0, 0);
        picker.findViewById(R.id.start_playback).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The result is delivered by hand with RESULT_OK and no data intent, and playback begins
        // from this result alone.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
        return fragment;
    }

    /** The stand-in's stream opens on its own thread, so play/pause is pressed until the window pauses. */
    private static void pauseOnceStreaming(Toolbar bar, ChannelWindow window) {
        // A press on a window whose stream is not open yet leaves it PLAYING, so presses repeat up
        // to 100 times, 20 ms apart.
        for (int i = 0; i < 100 && window.getPlayState() != PlayState.PAUSE; i++) {
            bar.getItemView(ToolbarAction.PLAY_PAUSE).performClick();
            try { Thread.sleep(20); } catch (InterruptedException e) { }
        }
        assertEquals(PlayState.PAUSE, window.getPlayState());
    }
}
