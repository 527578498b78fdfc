/*
 * Callback the group adapter uses to report a tapped group check box.
 */
package com.welvaren.cctv.ui.control.channel;

/**
 * A group check box was tapped: childIndex 0 or 1 clears the group, 2 fills it.
 */
public interface ChannelCheckListener {
    void onCheckChanged(boolean checkUI, int groupIndex, int childIndex);
}
