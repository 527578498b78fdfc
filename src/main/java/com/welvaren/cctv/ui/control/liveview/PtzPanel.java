/*
 * Connects the PTZ toolbar action and eight hold-to-move buttons to HCNetSDK PTZ calls for the
 * selected window. The owner supplies the selected window through onLiveViewChanged, which also
 * enables or disables the PTZ item on both toolbars. A PTZ press opens or closes the panel and
 * tells the PtzControlListener. While the panel is open, a touch down on a button starts its
 * command through move, and release or cancel stops it through stopMoving. move records the
 * running command and the pan, tilt, zoom and focus flags only when the SDK call succeeds.
 */
package com.welvaren.cctv.ui.control.liveview;

import android.view.MotionEvent;
import android.view.View;

import com.hikvision.netsdk.HCNetSDK;
import com.welvaren.cctv.R;
import com.welvaren.cctv.entity.Camera;
import com.welvaren.cctv.ui.component.MenuItem;
import com.welvaren.cctv.ui.component.ToolbarAction;
import com.welvaren.cctv.ui.component.ToolbarItemListener;

/**
 * The PTZ panel of the selected playing local window: PTZ opens it; holding a direction, zoom or
 * focus button moves the camera until it is released.
 */
public class PtzPanel implements ToolbarItemListener, View.OnTouchListener {
    /**
     * BUTTONS and COMMANDS are parallel: the button at index i sends the command at index i, so
     * ptz_zoom_in at index 4 sends ZOOM_IN, and both arrays must keep the same length and order.
     */
    private static final int[] BUTTONS = {R.id.ptz_up, R.id.ptz_down, R.id.ptz_left, R.id.ptz_right,
            R.id.ptz_zoom_in, R.id.ptz_zoom_out, R.id.ptz_focus_near, R.id.ptz_focus_far};
    private static final int[] COMMANDS = {HCNetSDK.TILT_UP, HCNetSDK.TILT_DOWN, HCNetSDK.PAN_LEFT, HCNetSDK.PAN_RIGHT,
            HCNetSDK.ZOOM_IN, HCNetSDK.ZOOM_OUT, HCNetSDK.FOCUS_NEAR, HCNetSDK.FOCUS_FAR};
    private final ControlPanels controls;
    private final View panel;
    private ChannelWindow current;
    private PtzControlListener listener;
    /**
     * open is set by the toolbar press; showing is whether the panel is visible and can only be
     * true while open.
     */
    private boolean open, showing, panning, tilting, zooming, focusing;
    private int speed = 4;
    /**
     * The command now running, or 0 when none, so stopMoving knows which command to send as
     * stopped.
     */
    private int moving = 0;

    public PtzPanel(ControlPanels controls) {
        this.controls = controls;
        this.panel = controls.getView().findViewById(R.id.liveview_ptz_panel);
        for (int id : BUTTONS) {
            // Touch listeners rather than click listeners, so a move lasts from press to release.
            panel.findViewById(id).setOnTouchListener(this);
        }
        controls.getToolbar().addItemListener(this);
        controls.getFullScreenToolbar().addItemListener(this);
    }

    public void setListener(PtzControlListener listener) {
        this.listener = listener;
    }

    public void onLiveViewChanged(ChannelWindow window) {
        // Closing happens before current is replaced, so any running command is stopped on the old
        // window's channel.
        if (open && window != current) {
            close();
        }
        current = window;
        boolean usable = window != null && window.getPlayState() == PlayState.PLAYING && window.getDevice() instanceof Camera;
        // The item is disabled only while a window is playing a device that is not a Camera; with
        // no window or a non-playing one it stays enabled, and onItemSelected then ignores the
        // press.
        controls.getToolbar().setEnabled(ToolbarAction.PTZ, usable || window == null || window.getPlayState() != PlayState.PLAYING);
        controls.getFullScreenToolbar().setEnabled(ToolbarAction.PTZ, usable || window == null || window.getPlayState() != PlayState.PLAYING);
    }

    @Override
    public void onItemSelected(MenuItem item) {
        if (item.getItemData().getAction() != ToolbarAction.PTZ) {
            return;
        }
        // A second PTZ press closes the panel; opening needs a playing window whose device is a
        // Camera, and otherwise the press does nothing.
        if (open) {
            close();
        } else if (current != null && current.getPlayState() == PlayState.PLAYING && current.getDevice() instanceof Camera) {
            open = true;
            setShowing(true);
            if (listener != null) {
                listener.onPtzOpened();
            }
        }
    }

    public boolean isOpen() {
        return open;
    }

    public void setShowing(boolean flag) {
        // Forced false while closed, so setShowing(true) on a closed panel hides the panel, the
        // window's PTZ frame and the toolbar selection.
        showing = flag && open;
        panel.setVisibility(showing ? View.VISIBLE : View.GONE);
        if (current != null) {
            current.getWindowView().getPTZPopFrame().setVisibility(showing ? View.VISIBLE : View.GONE);
        }
        controls.getToolbar().setSelected(ToolbarAction.PTZ, showing);
        controls.getFullScreenToolbar().setSelected(ToolbarAction.PTZ, showing);
    }

    public void close() {
        // The camera is told to stop before the panel hides, and open is cleared first so
        // setShowing turns everything off.
        stopMoving();
        open = false;
        setShowing(false);
        if (listener != null) {
            listener.onPtzClosed();
        }
    }

    public void updateLayout() {
        // Reapplies the panel's visibility only; the window frame and the toolbar selection are
        // left as they are.
        panel.setVisibility(showing ? View.VISIBLE : View.GONE);
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        // Clamped to 1 to 7: setSpeed(0) gives 1 and setSpeed(9) gives 7.
        this.speed = Math.max(1, Math.min(7, speed));
    }

    public boolean isPanning() { return panning; }
    public boolean isTilting() { return tilting; }
    public boolean isZooming() { return zooming; }
    public boolean isFocusing() { return focusing; }
    public void setPanning(boolean flag) { panning = flag; }
    public void setTilting(boolean flag) { tilting = flag; }
    public void setZooming(boolean flag) { zooming = flag; }
    public void setFocusing(boolean flag) { focusing = flag; }

    /** Starts (start true) or stops a PTZ command on the selected window's channel. */
    public boolean move(int command, boolean start) {
        // Returns false with no SDK call when there is no window, the device is not a Camera, or
        // no channel is set.
        if (current == null || !(current.getDevice() instanceof Camera) || current.getChannelInfo() == null) {
            return false;
        }
        // The fourth argument is 0 to start and 1 to stop; the Camera's user id and the window's
        // channel number select the target.
        boolean ok = HCNetSDK.getInstance().NET_DVR_PTZControlWithSpeed_Other(((Camera) current.getDevice()).getUserId(),
                current.getChannelInfo().getChannelNumber(), command, start ? 0 : 1, speed);
        if (ok) {
            // State changes only on success, so a failed stop leaves moving set. For example, a
            // successful move(PAN_LEFT, true) sets moving to PAN_LEFT with only panning true, and
            // move(PAN_LEFT, false) then clears moving and all four flags.
            moving = start ? command : 0;
            boolean pan = command == HCNetSDK.PAN_LEFT || command == HCNetSDK.PAN_RIGHT;
            boolean tilt = command == HCNetSDK.TILT_UP || command == HCNetSDK.TILT_DOWN;
            boolean zoom = command == HCNetSDK.ZOOM_IN || command == HCNetSDK.ZOOM_OUT;
            panning = start && pan;
            tilting = start && tilt;
            zooming = start && zoom;
            // Any command outside pan, tilt and zoom counts as focus, which among BUTTONS means
            // FOCUS_NEAR and FOCUS_FAR.
            focusing = start && !pan && !tilt && !zoom;
        }
        return ok;
    }

    public void stopMoving() {
        if (moving != 0) {
            move(moving, false);
        }
        // The flags are cleared even when the stop call fails or nothing was moving.
        panning = tilting = zooming = focusing = false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        for (int i = 0; i < BUTTONS.length; i++) {
            if (v.getId() == BUTTONS[i]) {
                // ACTION_MOVE and other actions are ignored, so sliding a finger on the button
                // keeps the command running.
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    move(COMMANDS[i], true);
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                    stopMoving();
                }
            }
        }
        // Every touch on the buttons is consumed, which keeps the up and cancel events coming
        // after the down.
        return true;
    }
}
