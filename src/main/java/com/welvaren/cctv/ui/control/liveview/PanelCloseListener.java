/*
 * Panel close callback set on the window container in bindListeners; each closed panel calls the
 * fragment's toggleLive.
 */
package com.welvaren.cctv.ui.control.liveview;

import com.welvaren.cctv.ui.component.PanelCloseCallback;

class PanelCloseListener implements PanelCloseCallback {
    final LiveViewFragment fragment;

    PanelCloseListener(LiveViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPanelClosed() {
        fragment.toggleLive();
    }
}
