/*
 * Routes taps on the PLAY_PAUSE toolbar item to PlayPauseController and ignores every other
 * action.
 */
package com.welvaren.cctv.ui.control.playback;

import com.welvaren.cctv.ui.component.MenuItem;
import com.welvaren.cctv.ui.component.ToolbarAction;
import com.welvaren.cctv.ui.component.ToolbarItemListener;
import com.welvaren.cctv.ui.control.liveview.PlayState;

class PlayPauseMenuListener implements ToolbarItemListener {
    final PlayPauseController controller;

    PlayPauseMenuListener(PlayPauseController controller) {
        this.controller = controller;
    }

    @Override
    public void onItemSelected(MenuItem item) {
        if (item.getItemData().getAction() != ToolbarAction.PLAY_PAUSE) {
            return;
        }
        // currentItem is refreshed from the fragment on each tap, so the toggle acts on the window
        // that is current at that moment. A null window, or one neither playing nor paused, is
        // skipped, which keeps togglePlayPause from reading a null item.
        this.controller.currentItem = this.controller.fragment.getCurrentWindow();
        if (this.controller.currentItem != null && (this.controller.currentItem.getPlayState() == PlayState.PLAYING || this.controller.currentItem.getPlayState() == PlayState.PAUSE)) {
            this.controller.togglePlayPause();
        }
    }
}
