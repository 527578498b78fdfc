/*
 * Sets up the playback toolbar and its full-screen twin with the same five items, then hands the
 * main toolbar to five controllers that each own one item. PlaybackFragment builds it once its
 * views exist. It calls onWindowChanged whenever the selected window, or that window's play state,
 * changes, so every controller redraws from that window. release must run when the view goes away.
 */
package com.welvaren.cctv.ui.control.playback;

import com.welvaren.cctv.R;
import com.welvaren.cctv.ui.component.SpeedIconView;
import com.welvaren.cctv.ui.component.Toolbar;
import com.welvaren.cctv.ui.component.ToolbarAction;
import com.welvaren.cctv.ui.control.liveview.ChannelWindow;

import java.util.List;

/**
 * Fills both playback toolbars (the speed item at index 3), builds the controllers on them and
 * brings them in line with the selected window.
 */
public class PlaybackControlManager {
    private final PlaybackToolbar toolbar;
    private final Toolbar fullscreenToolbar;
    private final PlayPauseController playPauseController;
    private final PlaySpeedController speedController;
    private final RecordController recordController;
    private final SoundController soundController;
    private final EnlargeController enlargeController;

    public PlaybackControlManager(PlaybackFragment fragment, PlaybackToolbar toolbar, Toolbar fullscreenToolbar) {
        this.toolbar = toolbar;
        this.fullscreenToolbar = fullscreenToolbar;
        // Both bars get the same items in the same order, so an action on one has a match on the
        // other; only the speed icon resource differs.
        addItems(toolbar, R.drawable.playback_speed_one_s);
        addItems(fullscreenToolbar, R.drawable.fullscreen_playback_speed_one_s);
        // Linked before any controller exists, so whatever a controller sets on the main bar is
        // mirrored to the full-screen bar from the start.
        toolbar.setTwin(fullscreenToolbar);
        // Controllers only get the main toolbar; the full-screen bar follows it through
        // PlaybackToolbar.
        playPauseController = new PlayPauseController(fragment, toolbar);
        speedController = new PlaySpeedController(fragment, toolbar);
        recordController = new RecordController(fragment, toolbar);
        soundController = new SoundController(fragment, toolbar);
        enlargeController = new EnlargeController(fragment, toolbar);
    }

    private static void addItems(Toolbar bar, int speedIcon) {
        bar.addItem(ToolbarAction.PLAY_PAUSE, R.drawable.playback_toolbar_play_pause);
        bar.addItem(ToolbarAction.RECORD, R.drawable.playback_toolbar_record);
        bar.addItem(ToolbarAction.SOUND, R.drawable.playback_toolbar_sound);
        // Built from each bar's own context, so each bar holds its own speed view instance.
        bar.addItem(new SpeedIconView(bar.getContext(), speedIcon));
        bar.addItem(ToolbarAction.ENLARGE, R.drawable.playback_toolbar_enlarge);
    }

    /** The selected window changed: every control shows that window's state. */
    public void onWindowChanged(ChannelWindow window) {
        // An enlarged view belongs to the window that was selected before, so it is cancelled
        // before the controls take on the new window.
        if (toolbar.isItemSelected(ToolbarAction.ENLARGE)) {
            enlargeController.cancelEnlarge(null);
        }
        playPauseController.updatePlayPauseIcon(window);
        speedController.refreshSpeed(window, null);
        // A window with no stream info counts as not recording.
        recordController.setRecording(window, window.getStreamInfo() != null && window.getStreamInfo().isRecording());
        soundController.updateSoundState(window);
    }

    /** Ends what outlives the screen: the playback listener on the shared SurfaceManager. */
    public void release() {
        recordController.release();
    }

    public PlaySpeedController getSpeedController() {
        return speedController;
    }

    public RecordController getRecordController() {
        return recordController;
    }

    public EnlargeController getEnlargeController() {
        return enlargeController;
    }

    /**
     * The raw item list as the toolbar returns it.
     */
    public List getToolbarItems() {
        return toolbar.getItems();
    }

    public List getFullscreenToolbarItems() {
        return fullscreenToolbar.getItems();
    }
}
