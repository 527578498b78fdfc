/*
 * Routes taps on the RECORD toolbar item to RecordController for the window that is current at
 * that moment.
 */
package com.welvaren.cctv.ui.control.playback;

import com.welvaren.cctv.ui.component.MenuItem;
import com.welvaren.cctv.ui.component.ToolbarAction;
import com.welvaren.cctv.ui.component.ToolbarItemListener;
import com.welvaren.cctv.ui.control.liveview.PlayState;

class RecordMenuListener implements ToolbarItemListener {
    final RecordController controller;

    RecordMenuListener(RecordController controller) {
        this.controller = controller;
    }

    @Override
    public void onItemSelected(MenuItem item) {
        if (item.getItemData().getAction() != ToolbarAction.RECORD) {
            return;
        }
        // Only a non-null window that is playing or paused reaches toggleRecord, which reads
        // currentItem without a null check.
        this.controller.currentItem = this.controller.fragment.getCurrentWindow();
        if (this.controller.currentItem != null && (this.controller.currentItem.getPlayState() == PlayState.PLAYING || PlayState.PAUSE == this.controller.currentItem.getPlayState())) {
            this.controller.toggleRecord();
        }
    }
}
