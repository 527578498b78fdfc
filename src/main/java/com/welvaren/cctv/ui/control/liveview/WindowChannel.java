/*
 * Immutable record of what a window plays: the stored channel entry, its device, the channel
 * number and the display name, all fixed at construction.
 */
package com.welvaren.cctv.ui.control.liveview;

import com.welvaren.cctv.entity.ChannelBase;
import com.welvaren.cctv.entity.MemoryChannel;

/**
 * The channel a window was given: its stored entry, its device and its number and name.
 */
public class WindowChannel {
    /**
     * WindowManager2 compares this entry by reference with the stored list to decide whether a
     * window must restart.
     */
    private final MemoryChannel memoryChannel;
    private final ChannelBase device;
    private final int channelNumber;
    private final String name;

    public WindowChannel(MemoryChannel memoryChannel, ChannelBase device, int channelNumber, String name) {
        this.memoryChannel = memoryChannel;
        this.device = device;
        this.channelNumber = channelNumber;
        this.name = name;
    }

    public MemoryChannel getMemoryChannel() {
        return memoryChannel;
    }

    public ChannelBase getDevice() {
        return device;
    }

    public int getChannelNumber() {
        return channelNumber;
    }

    public String getName() {
        return name;
    }
}
