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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PlaybackFragmentTest {
    @Test
    public void speedFromEitherToolbarRowChangesTheWindowAndBothRows() {
        RootActivity activity = Robolectric.buildActivity(RootActivity.class).setup().get();
        activity.getMenuController().switchTo(BaseFragment.PLAYBACK_MODE);
        ShadowLooper.idleMainLooper();
        PlaybackFragment fragment = (PlaybackFragment) activity.getSupportFragmentManager().findFragmentByTag("other_fragment");
        ChannelWindow window = fragment.getCurrentWindow();
        window.setChannelInfo(new WindowChannel(null, new Camera(), 1, "Camera 01"));
        window.setStreamInfo(new ChannelEntity());
        window.setPlayState(PlayState.PLAYING);
        Toolbar full = (Toolbar) activity.findViewById(R.id.fullscreen_playback_toolbar);
        Toolbar normal = (Toolbar) activity.findViewById(R.id.playback_toolbar);
        full.getItemView(ToolbarAction.PLAY_SPEED).performClick();
        assertTrue(normal.isItemSelected(ToolbarAction.PLAY_SPEED) && full.isItemSelected(ToolbarAction.PLAY_SPEED));
        assertEquals(View.VISIBLE, fragment.getSpeedPanel().getVisibility());
        fragment.getSpeedPanel().findViewById(R.id.playback_speed_quarter).performClick();
        assertEquals(PlaySpeed.QUARTER, window.getPlaySpeed());
        assertEquals(R.drawable.playback_speed_quarter_s, ((MenuItem) normal.getItems().get(3)).getItemData().getIconResId());
        assertEquals(R.drawable.fullscreen_playback_speed_quarter_s, ((MenuItem) full.getItems().get(3)).getItemData().getIconResId());
        // Play/pause on a window without a running player leaves it playing.
        normal.getItemView(ToolbarAction.PLAY_PAUSE).performClick();
        assertEquals(PlayState.PLAYING, window.getPlayState());
    }
}
