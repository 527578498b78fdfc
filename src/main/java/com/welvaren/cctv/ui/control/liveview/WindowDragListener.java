/*
 * Drag callback given to the sound control in bindListeners; the cancel and both checks are passed
 * to the fragment's window container, which holds the drag rules.
 */
package com.welvaren.cctv.ui.control.liveview;

class WindowDragListener implements WindowDragCallback {
    final LiveViewFragment fragment;

    WindowDragListener(LiveViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDragCancelled() {
        fragment.windowManager.cancelDrag();
    }

    @Override
    public boolean canDrag(ChannelWindow window) {
        return fragment.windowManager.canDrag(window);
    }

    @Override
    public boolean canDrop(ChannelWindow window) {
        return fragment.windowManager.canDrop(window);
    }
}
