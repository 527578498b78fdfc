/*
 * Callback type with a start and a stop notice, each naming the affected channel window.
 */
package com.welvaren.cctv.ui.control.liveview;

public interface WindowActionListener {
    public abstract void onStart(ChannelWindow window);

    public abstract void onStop(ChannelWindow window);
}
