/*
 * Handles taps on the PLAY_SPEED toolbar item by opening or closing the speed panel through
 * PlaySpeedController.
 */
package com.welvaren.cctv.ui.control.playback;

import com.welvaren.cctv.ui.component.MenuItem;
import com.welvaren.cctv.ui.component.ToolbarAction;
import com.welvaren.cctv.ui.component.ToolbarItemListener;
import com.welvaren.cctv.ui.control.liveview.PlayState;
import com.welvaren.cctv.entity.record.ScheduleRecord;

class PlaySpeedMenuListener implements ToolbarItemListener {
    final PlaySpeedController controller;

    PlaySpeedMenuListener(PlaySpeedController controller) {
        this.controller = controller;
    }

    @Override
    public void onItemSelected(MenuItem item) {
        if (item.getItemData().getAction() != ToolbarAction.PLAY_SPEED) {
            return;
        }
        // The panel is acted on only while the current window is playing and its stream is not a
        // ScheduleRecord. In every other case the tap does nothing.
        this.controller.currentItem = this.controller.fragment.getCurrentWindow();
        if (this.controller.currentItem != null && this.controller.currentItem.getPlayState() == PlayState.PLAYING && !(this.controller.currentItem.getStreamInfo() instanceof ScheduleRecord)) {
            // An already selected item means the panel is open, so this tap closes it.
            if (this.controller.toolbar.isItemSelected(ToolbarAction.PLAY_SPEED)) {
                this.controller.setSpeedEnabled(false);
                return;
            }
            // Cancels an active enlarge on the window's surface before the panel is shown.
            if (this.controller.toolbar.isItemSelected(ToolbarAction.ENLARGE)) {
                this.controller.fragment.getControlManager().getEnlargeController().cancelEnlarge(this.controller.currentItem.getWindowView().getSurfaceView());
            }
            this.controller.setSpeedEnabled(true);
        }
    }
}
