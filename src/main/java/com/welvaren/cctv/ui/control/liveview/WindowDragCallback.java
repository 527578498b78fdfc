/*
 * Callback that WindowManager2 consults when a drag starts and when a window is dropped on
 * another.
 */
package com.welvaren.cctv.ui.control.liveview;

/**
 * Decides on dragging a window onto another.
 */
public interface WindowDragCallback {
    void onDragCancelled();

    boolean canDrag(ChannelWindow window);

    boolean canDrop(ChannelWindow window);
}
