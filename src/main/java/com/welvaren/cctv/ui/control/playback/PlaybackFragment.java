/*
 * Hosts the remote playback screen. It builds the window grid, the two toolbars with their
 * controllers and the PlaybackController, and listens to SurfaceManager for playback events.
 * Playback restarts whenever the screen is shown or the channel list returns RESULT_OK, and each
 * restart re-syncs the toolbar with the selected window. Orientation picks which of two bars and
 * speed panels is visible, while one flag keeps whether the speed panel is wanted. onDestroyView
 * stops playback, releases the record listener and unregisters.
 */
package com.welvaren.cctv.ui.control.playback;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.welvaren.cctv.R;
import com.welvaren.cctv.app.CustomApplication;
import com.welvaren.cctv.business.playback.control.SurfaceManager;
import com.welvaren.cctv.business.playback.event.PlaybackEvent;
import com.welvaren.cctv.business.playback.event.PlaybackListener;
import com.welvaren.cctv.ui.component.Toolbar;
import com.welvaren.cctv.ui.control.liveview.ChannelWindow;
import com.welvaren.cctv.ui.control.liveview.PlayState;
import com.welvaren.cctv.ui.control.main.BaseFragment;

/**
 * Remote playback screen: the picked channels play over the picked time range in its windows,
 * driven by play/pause, speed, record, sound and enlarge on its toolbar.
 */
public class PlaybackFragment extends BaseFragment implements PlaybackListener {
    /**
     * Request code for the channel list; only a result carrying it restarts playback.
     */
    static final int REQUEST_CHANNELS = 0x70;
    private PlaybackWindowContainer windowContainer;
    private PlaybackControlManager controlManager;
    private PlaybackController playbackController;
    private LinearLayout speedPanel;
    private LinearLayout fullscreenSpeedPanel;
    private View normalBar;
    private View fullscreenBar;
    /**
     * Whether the speed panel is wanted, kept apart from which panel shows, so an orientation
     * change can move it to the other bar.
     */
    private boolean speedPanelVisible;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setCurrentMode(PLAYBACK_MODE);
        registerRefreshCallback();
        return inflater.inflate(R.layout.playback_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        speedPanel = (LinearLayout) view.findViewById(R.id.playback_speed_panel);
        fullscreenSpeedPanel = (LinearLayout) view.findViewById(R.id.fullscreen_playback_speed_panel);
        normalBar = view.findViewById(R.id.playback_bar);
        fullscreenBar = view.findViewById(R.id.fullscreen_playback_bar);
        // One window for each channel the list activity can hold, so the grid size follows
        // PlaybackChannelListActivity.MAX_CHANNELS.
        windowContainer = new PlaybackWindowContainer(this, (LinearLayout) view.findViewById(R.id.playback_window_layout),
                PlaybackChannelListActivity.MAX_CHANNELS);
        // Must be built before playbackController.start below, because stop reaches the record
        // controller through getControlManager.
        controlManager = new PlaybackControlManager(this, (PlaybackToolbar) view.findViewById(R.id.playback_toolbar),
                (Toolbar) view.findViewById(R.id.fullscreen_playback_toolbar));
        playbackController = new PlaybackController(this);
        // Registered before start, so events from the streams started below reach onPlaybackEvent.
        SurfaceManager.getInstance().addPlaybackListener(this);
        view.findViewById(R.id.playback_channel_list_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openChannelList();
            }
        });
        // speedPanelVisible is still false here, so both speed panels start hidden.
        updateLayout();
        playbackController.start();
        // currentIndex starts at 0, so the toolbar first shows the first window's state.
        onWindowSelected(getCurrentWindow());
        super.onViewCreated(view, savedInstanceState);
    }

    final void openChannelList() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), PlaybackChannelListActivity.class);
        startActivityForResult(intent, REQUEST_CHANNELS);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled list leaves the current playback running.
        if (requestCode == REQUEST_CHANNELS && resultCode == Activity.RESULT_OK) {
            playbackController.start();
            onWindowSelected(getCurrentWindow());
        }
    }

    /** The normal or the full-screen bar and speed panel, by orientation. */
    private void updateLayout() {
        boolean landscape = CustomApplication.getInstance().getSettingsManager().isLandscape();
        normalBar.setVisibility(landscape ? View.GONE : View.VISIBLE);
        fullscreenBar.setVisibility(landscape ? View.VISIBLE : View.GONE);
        // Reapplies the saved flag, so an open panel moves to the bar that is now visible.
        setSpeedPanelVisible(speedPanelVisible);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateLayout();
    }

    @Override
    public void onShow() {
        // Each time the screen is shown, every window is stopped and restarted from the stored
        // channels.
        playbackController.start();
        onWindowSelected(getCurrentWindow());
    }

    @Override
    public void onDestroyView() {
        // Streams stop while the controllers still exist, then the record listener is released,
        // then this listener is removed.
        playbackController.stop();
        controlManager.release();
        SurfaceManager.getInstance().removePlaybackListener(this);
        super.onDestroyView();
    }

    /** A window whose stream reached its range's end (or failed) leaves PLAYING; the toolbar follows it. */
    @Override
    public void onPlaybackEvent(PlaybackEvent event) {
        // Events whose surface is not one of this grid's give null and are ignored.
        ChannelWindow window = windowContainer.findWindow(event);
        if (window != null) {
            // Error code 0 ends the window as IDLE; any other code marks it FAILED.
            window.setPlayState(event.getErrorCode() == 0 ? PlayState.IDLE : PlayState.FAILED);
            // Only the selected window's change redraws the toolbar.
            if (window == getCurrentWindow()) {
                onWindowSelected(window);
            }
        }
    }

    final void onWindowSelected(ChannelWindow window) {
        controlManager.onWindowChanged(window);
    }

    public ChannelWindow getCurrentWindow() {
        return windowContainer.getCurrentWindow();
    }

    public PlaybackControlManager getControlManager() {
        return controlManager;
    }

    public PlaybackWindowContainer getWindowContainer() {
        return windowContainer;
    }

    public PlaybackController getPlaybackController() {
        return playbackController;
    }

    public LinearLayout getSpeedPanel() {
        return speedPanel;
    }

    public LinearLayout getFullscreenSpeedPanel() {
        return fullscreenSpeedPanel;
    }

    public void setSpeedPanelVisible(boolean visible) {
        speedPanelVisible = visible;
        boolean landscape = CustomApplication.getInstance().getSettingsManager().isLandscape();
        // For example, visible true in landscape shows only the full-screen panel; visible false
        // hides both panels.
        speedPanel.setVisibility(visible && !landscape ? View.VISIBLE : View.GONE);
        fullscreenSpeedPanel.setVisibility(visible && landscape ? View.VISIBLE : View.GONE);
    }
}
