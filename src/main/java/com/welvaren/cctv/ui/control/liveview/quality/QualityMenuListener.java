/*
 * Toolbar listener that asks its QualityPanel to refresh its visibility when the quality item is
 * chosen, but only while the panel's stream exists and is playing.
 */
package com.welvaren.cctv.ui.control.liveview.quality;

import com.welvaren.cctv.ui.component.MenuItem;
import com.welvaren.cctv.ui.component.ToolbarAction;
import com.welvaren.cctv.ui.component.ToolbarItemListener;
import com.welvaren.cctv.ui.control.liveview.PlayState;

class QualityMenuListener implements ToolbarItemListener {
    final QualityPanel owner;

    QualityMenuListener(QualityPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onItemSelected(MenuItem data) {
        // Other toolbar actions, a null stream, or any play state other than PLAYING leave the
        // panel untouched. The null check must come before getPlayState.
        if (data.getItemData().getAction() == ToolbarAction.QUALITY && this.owner.stream != null && this.owner.stream.getPlayState() == PlayState.PLAYING) {
            this.owner.refreshVisibility();
        }
    }
}
