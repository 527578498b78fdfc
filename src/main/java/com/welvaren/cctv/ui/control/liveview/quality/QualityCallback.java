/*
 * Declares the three notifications a quality listener receives: a refresh request, and a channel
 * window being selected or released.
 */
package com.welvaren.cctv.ui.control.liveview.quality;

import com.welvaren.cctv.ui.control.liveview.ChannelWindow;

public interface QualityCallback {
    public void onRefresh();
    public void onChannelSelected(ChannelWindow channel);
    public void onChannelReleased(ChannelWindow channel);
}
