/*
 * Relays a size change of the preview frame to the fragment so that it lays out the windows again.
 */
package com.welvaren.cctv.ui.control.liveview;

import com.welvaren.cctv.ui.component.MyFrameLayout;

/**
 * A new size of the preview area lays the windows out again, once the frame has its new size.
 */
class PreviewSizeListener implements MyFrameLayout.OnSizeChangedListener {
    final LiveViewFragment fragment;

    PreviewSizeListener(LiveViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Posted rather than run at once, so refreshWindows runs after the current size-change
        // pass with the new frame size.
        fragment.getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                fragment.refreshWindows();
            }
        });
    }
}
