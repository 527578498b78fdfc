/*
 * Turns audio on and off for channel windows through the shared SurfaceManager and keeps the SOUND
 * toolbar item in step. SoundMenuListener sets currentItem and calls toggleSound for a playing or
 * paused window. updateSoundState restores or silences sound for a given window. The stream's
 * sound flag records the wanted state, while openSound and closeSound do the switching; both are
 * skipped for streams of type 3.
 */
package com.welvaren.cctv.ui.control.playback;

import com.welvaren.cctv.business.playback.control.SurfaceManager;
import com.welvaren.cctv.ui.component.Toolbar;
import com.welvaren.cctv.ui.component.ToolbarAction;
import com.welvaren.cctv.ui.control.liveview.ChannelWindow;
import com.welvaren.cctv.ui.control.liveview.PlayState;

import java.util.ArrayList;

public class SoundController {
    ChannelWindow currentItem;
    PlaybackFragment fragment;
    private Toolbar toolbar;

    public SoundController(PlaybackFragment fragment, Toolbar toolbar) {
        this.fragment = fragment;
        this.toolbar = toolbar;
        registerListeners();
    }

    private void registerListeners() {
        SoundMenuListener soundMenuListener = new SoundMenuListener(this);
        this.toolbar.addItemListener(soundMenuListener);
    }

    /**
     * Chooses the direction from the stream's sound flag. The toolbar changes only when the switch
     * succeeds, so a failure leaves both the flag and the toolbar as they were.
     */
    final void toggleSound() {
        if (this.currentItem.getStreamInfo().isSoundOn()) {
            if (turnSoundOff(this.currentItem)) {
                this.toolbar.setSelected(ToolbarAction.SOUND, false);
            }
        } else if (turnSoundOn(this.currentItem)) {
            this.toolbar.setSelected(ToolbarAction.SOUND, true);
        }
    }

    /**
     * Returns true only for a playing or paused window whose stream type is not 3 and whose
     * openSound call succeeds. The type check short-circuits, so openSound is never called for
     * type 3.
     */
    private boolean turnSoundOn(ChannelWindow item) {
        if (item.getPlayState() == PlayState.PLAYING || item.getPlayState() == PlayState.PAUSE) {
            if (!(item.getStreamInfo().getType() == 3 || !SurfaceManager.getInstance().openSound(item.getWindowView().getSurfaceView()))) {
                item.getStreamInfo().setSoundOn(true);
                return true;
            }
        }
        return false;
    }

    /**
     * Closes sound on every playing or paused window except type 3 streams, without clearing their
     * sound flags. A window whose flag is still on can therefore be reopened by a later
     * updateSoundState.
     */
    private void muteAll() {
        for (ChannelWindow channelWindow : (ArrayList<ChannelWindow>) this.fragment.getWindowContainer().getWindows()) {
            if ((channelWindow.getPlayState() == PlayState.PLAYING || channelWindow.getPlayState() == PlayState.PAUSE) && channelWindow.getStreamInfo().getType() != 3) {
                SurfaceManager.getInstance().closeSound(channelWindow.getWindowView().getSurfaceView());
            }
        }
    }

    /**
     * Mirrors turnSoundOn: the flag is cleared only after closeSound succeeds.
     */
    private boolean turnSoundOff(ChannelWindow item) {
        if (item.getPlayState() == PlayState.PLAYING || item.getPlayState() == PlayState.PAUSE) {
            if (!(item.getStreamInfo().getType() == 3 || !SurfaceManager.getInstance().closeSound(item.getWindowView().getSurfaceView()))) {
                item.getStreamInfo().setSoundOn(false);
                return true;
            }
        }
        return false;
    }

    /**
     * For an active window whose flag is on, sound is reopened and the toolbar item is selected
     * even if turnSoundOn returns false. In any other case, every window is muted, not just this
     * one.
     */
    public void updateSoundState(ChannelWindow item) {
        if ((item.getPlayState() == PlayState.PLAYING || item.getPlayState() == PlayState.PAUSE) && item.getStreamInfo().isSoundOn()) {
            turnSoundOn(item);
            this.toolbar.setSelected(ToolbarAction.SOUND, true);
            return;
        }
        muteAll();
        this.toolbar.setSelected(ToolbarAction.SOUND, false);
    }
}
