/*
 * Holds the stop-all toggle and mirrors it on the STOP_ALL button of both toolbars. A tap flips
 * the state and then tells the listener the new value. setActive on its own changes the state and
 * the buttons without notifying anyone, so the state can be reset without stopping or resuming
 * windows.
 */
package com.welvaren.cctv.ui.control.liveview;

import com.welvaren.cctv.ui.component.MenuItem;
import com.welvaren.cctv.ui.component.ToolbarAction;
import com.welvaren.cctv.ui.component.ToolbarItemListener;

/**
 * STOP_ALL: when active every window is stopped; tapping it again plays the page again.
 */
public class StopAllControl implements ToolbarItemListener {
    private final ControlPanels controls;
    /**
     * True while the windows are held stopped; starts false.
     */
    private boolean active;
    private StopAllListener listener;

    public StopAllControl(ControlPanels controls) {
        this.controls = controls;
        controls.getToolbar().addItemListener(this);
        controls.getFullScreenToolbar().addItemListener(this);
    }

    public void setListener(StopAllListener listener) {
        this.listener = listener;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean flag) {
        active = flag;
        controls.getToolbar().setSelected(ToolbarAction.STOP_ALL, flag);
        controls.getFullScreenToolbar().setSelected(ToolbarAction.STOP_ALL, flag);
    }

    @Override
    public void onItemSelected(MenuItem item) {
        if (item.getItemData().getAction() == ToolbarAction.STOP_ALL) {
            setActive(!active);
            if (listener != null) {
                listener.onActiveChanged(active);
            }
        }
    }
}
