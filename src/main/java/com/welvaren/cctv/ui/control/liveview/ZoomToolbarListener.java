/*
 * Listens to the toolbar and asks DigitalZoomController to toggle zoom when ENLARGE is pressed.
 */
package com.welvaren.cctv.ui.control.liveview;

import com.welvaren.cctv.ui.component.MenuItem;
import com.welvaren.cctv.ui.component.ToolbarAction;
import com.welvaren.cctv.ui.component.ToolbarItemListener;

/**
 * ENLARGE toggles digital zoom; entering it needs a playing window's surface.
 */
class ZoomToolbarListener implements ToolbarItemListener {
    final DigitalZoomController owner;

    ZoomToolbarListener(DigitalZoomController owner) {
        this.owner = owner;
    }

    @Override
    public void onItemSelected(MenuItem item) {
        // Leaving zoom is always allowed, but entering it needs a surface already held; otherwise
        // the press is ignored.
        if (item.getItemData().getAction() == ToolbarAction.ENLARGE
                && (owner.isZoomActive() || owner.zoomSurface != null)) {
            owner.toggleZoom();
        }
    }
}
