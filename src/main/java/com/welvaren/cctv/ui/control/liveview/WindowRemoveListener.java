/*
 * Callback set on the record control; removing a window stops its recording through the fragment's
 * window container.
 */
package com.welvaren.cctv.ui.control.liveview;

class WindowRemoveListener implements WindowRemoveCallback {
    final LiveViewFragment fragment;

    WindowRemoveListener(LiveViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onWindowRemove(ChannelWindow window) {
        fragment.windowManager.stopRecord(window);
    }
}
