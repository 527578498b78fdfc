/*
 * Toggles audio on the selected window and keeps the SOUND button of both toolbars in step with
 * it. onLiveViewChanged sets the target window, and onItemSelected acts on it through
 * SurfaceManager. The stream info's sound flag is the state the button mirrors. setListener hands
 * the drag callback straight to the window container and stores nothing here.
 */
package com.welvaren.cctv.ui.control.liveview;

import com.welvaren.cctv.business.playback.control.SurfaceManager;
import com.welvaren.cctv.ui.component.MenuItem;
import com.welvaren.cctv.ui.component.ToolbarAction;
import com.welvaren.cctv.ui.component.ToolbarItemListener;

/**
 * SOUND turns the selected playing window's sound on or off; one window sounds at a time. Its
 * listener decides on window drags, whose sound moves with the stopped and restarted windows.
 */
public class SoundControl implements ToolbarItemListener {
    private final ControlPanels controls;
    private ChannelWindow current;

    public SoundControl(ControlPanels controls) {
        this.controls = controls;
        controls.getToolbar().addItemListener(this);
        controls.getFullScreenToolbar().addItemListener(this);
    }

    public void setListener(WindowDragCallback listener) {
        controls.getWindowContainer().setDragCallback(listener);
    }

    public void onLiveViewChanged(ChannelWindow window) {
        current = window;
        // Unlike recording, the button also requires the window to be playing, so a stopped window
        // whose flag is still set shows as unselected.
        setSelected(window != null && window.getPlayState() == PlayState.PLAYING
                && window.getStreamInfo() != null && window.getStreamInfo().isSoundOn());
    }

    private void setSelected(boolean flag) {
        controls.getToolbar().setSelected(ToolbarAction.SOUND, flag);
        controls.getFullScreenToolbar().setSelected(ToolbarAction.SOUND, flag);
    }

    @Override
    public void onItemSelected(MenuItem item) {
        if (item.getItemData().getAction() != ToolbarAction.SOUND || current == null
                || current.getPlayState() != PlayState.PLAYING || current.getStreamInfo() == null) {
            return;
        }
        SurfaceManager manager = SurfaceManager.getInstance();
        if (current.getStreamInfo().isSoundOn()) {
            // The flag and the button change only when closeSound reports success; on failure the
            // sound stays marked on.
            if (manager.closeSound(current.getWindowView().getSurfaceView())) {
                current.getStreamInfo().setSoundOn(false);
                setSelected(false);
            }
            return;
        }
        // Before opening, every other window marked as sounding is closed and its flag cleared
        // whatever closeSound returns. This keeps at most one window marked on.
        for (ChannelWindow w : controls.getWindowContainer().getWindows()) {
            if (w != current && w.getStreamInfo() != null && w.getStreamInfo().isSoundOn()) {
                manager.closeSound(w.getWindowView().getSurfaceView());
                w.getStreamInfo().setSoundOn(false);
            }
        }
        // If openSound fails, the other windows stay silent and the button stays unselected.
        if (manager.openSound(current.getWindowView().getSurfaceView())) {
            current.getStreamInfo().setSoundOn(true);
            setSelected(true);
        }
    }
}
