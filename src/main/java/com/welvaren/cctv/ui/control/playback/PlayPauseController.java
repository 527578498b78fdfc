/*
 * Toggles the current channel window between playing and paused through the shared SurfaceManager,
 * and keeps the toolbar in step. PlayPauseMenuListener is added to the toolbar in the constructor.
 * On each tap it fills currentItem with the fragment's current window and calls togglePlayPause,
 * but only for a playing or paused window. After each state change, the speed controller reached
 * through the fragment's control manager is told to update, and the window shows a status or error
 * message.
 */
package com.welvaren.cctv.ui.control.playback;

import com.welvaren.cctv.R;
import com.welvaren.cctv.common.error.ErrorReporter;
import com.welvaren.cctv.business.playback.control.SurfaceManager;
import com.welvaren.cctv.ui.component.Toolbar;
import com.welvaren.cctv.ui.component.ToolbarAction;
import com.welvaren.cctv.ui.control.util.WindowLayoutHelper;
import com.welvaren.cctv.ui.control.liveview.ChannelWindow;
import com.welvaren.cctv.ui.control.liveview.PlayState;

public class PlayPauseController {
    /**
     * Window acted on. PlayPauseMenuListener sets it just before calling togglePlayPause, which
     * reads it without a null check.
     */
    ChannelWindow currentItem;
    PlaybackFragment fragment;
    private Toolbar toolbar;

    public PlayPauseController(PlaybackFragment fragment, Toolbar toolbar) {
        this.fragment = fragment;
        this.toolbar = toolbar;
        registerToolbarListener();
    }

    private void registerToolbarListener() {
        PlayPauseMenuListener playPauseMenuListener = new PlayPauseMenuListener(this);
        toolbar.addItemListener(playPauseMenuListener);
    }

    /**
     * Only PLAYING and PAUSE are handled; any other state does nothing. The play state is written
     * before the icon and speed calls because each of them reads it back.
     */
    final void togglePlayPause() {
        if (this.currentItem.getPlayState() == PlayState.PLAYING) {
            if (SurfaceManager.getInstance().pause(this.currentItem.getWindowView().getSurfaceView())) {
                this.currentItem.setPlayState(PlayState.PAUSE);
                updatePlayPauseIcon(this.currentItem);
                // With the state now PAUSE, hideSpeedIfUnsupported deselects the speed item and
                // hides its panel, and updateSpeedButtonState dims and disables the speed button.
                this.fragment.getControlManager().getSpeedController().hideSpeedIfUnsupported(this.currentItem);
                this.fragment.getControlManager().getSpeedController().updateSpeedButtonState(this.currentItem);
                WindowLayoutHelper.showMessage(this.currentItem, this.currentItem.getDevice().getName(), this.currentItem.getStreamInfo().getName(), R.string.kPausing, false);
                return;
            }
            // Reached only when pause returns false. The state stays PLAYING and the window shows
            // the reporter's last error code.
            showPlaybackError();
        } else if (this.currentItem.getPlayState() == PlayState.PAUSE) {
            if (SurfaceManager.getInstance().resume(this.currentItem.getWindowView().getSurfaceView())) {
                this.currentItem.setPlayState(PlayState.PLAYING);
                updatePlayPauseIcon(this.currentItem);
                // After resume the speed button is enabled again, unless the stream is a
                // ScheduleRecord.
                this.fragment.getControlManager().getSpeedController().updateSpeedButtonState(this.currentItem);
                // Passes -1 where the pause branch passes the pausing text resource.
                WindowLayoutHelper.showMessage(this.currentItem, this.currentItem.getDevice().getName(), this.currentItem.getStreamInfo().getName(), -1, false);
                return;
            }
            showPlaybackError();
        }
    }

    private void showPlaybackError() {
        WindowLayoutHelper.showError(this.currentItem, this.currentItem.getDevice().getName(), this.currentItem.getStreamInfo().getName(), ErrorReporter.getInstance().getLastErrorCode(), false);
    }

    /**
     * Selects the PLAY_PAUSE toolbar item only for a paused window; every other state, idle
     * included, leaves it unselected.
     */
    public void updatePlayPauseIcon(ChannelWindow item) {
        if (item.getPlayState() == PlayState.PAUSE) {
            this.toolbar.setSelected(ToolbarAction.PLAY_PAUSE, true);
        } else {
            this.toolbar.setSelected(ToolbarAction.PLAY_PAUSE, false);
        }
    }
}
