/*
 * Routes taps on the SOUND toolbar item to SoundController.
 */
package com.welvaren.cctv.ui.control.playback;

import com.welvaren.cctv.ui.component.MenuItem;
import com.welvaren.cctv.ui.component.ToolbarAction;
import com.welvaren.cctv.ui.component.ToolbarItemListener;
import com.welvaren.cctv.ui.control.liveview.PlayState;

class SoundMenuListener implements ToolbarItemListener {
    final SoundController controller;

    SoundMenuListener(SoundController controller) {
        this.controller = controller;
    }

    @Override
    public void onItemSelected(MenuItem item) {
        if (item.getItemData().getAction() != ToolbarAction.SOUND) {
            return;
        }
        // currentItem is replaced on each tap. A null window, or one neither playing nor paused,
        // is ignored, so toggleSound can read its stream without a null check.
        this.controller.currentItem = this.controller.fragment.getCurrentWindow();
        if (this.controller.currentItem != null && (this.controller.currentItem.getPlayState() == PlayState.PLAYING || this.controller.currentItem.getPlayState() == PlayState.PAUSE)) {
            this.controller.toggleSound();
        }
    }
}
