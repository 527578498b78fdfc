/*
 * Static helpers that decide whether a channel row is already chosen for live view, and that keep
 * copies of the same channel in different groups checked alike.
 */
package com.welvaren.cctv.ui.control.channel;

import com.welvaren.cctv.entity.MemoryChannel;

import java.util.List;

/**
 * Matches a list entry against the stored live-view selection or against the other groups.
 */
public class ChannelSelectionHelper {

    /**
     * With a list of MemoryChannel: whether the stored selection holds the entry's channel (as
     * MemoryChannelManager.findChannel matches). With a list of groups: copies the entry's checked
     * state to every other entry of the same channel, and returns whether any was changed.
     */
    public static boolean syncSelection(ChannelBaseInfo info, List list) {
        // A MemoryChannel match returns at once, but group entries are all visited so that every
        // copy is updated; an empty list gives false.
        boolean found = false;
        for (Object item : list) {
            if (item instanceof MemoryChannel) {
                if (matches(info, (MemoryChannel) item))
                    return true;
            } else if (item instanceof ChannelBase) {
                for (Object o : ((ChannelBase) item).getEntries()) {
                    ChannelBaseInfo other = (ChannelBaseInfo) o;
                    // The entry itself is skipped by identity, so only copies elsewhere are
                    // written.
                    if (other != info && other.isSameChannel(info)) {
                        other.setChecked(info.isChecked());
                        found = true;
                    }
                }
            }
        }
        return found;
    }

    /**
     * For source 0, the stored device id must equal the row's channelId and the channel numbers
     * must agree. For other sources, the stored name must equal the row's deviceId, so a row
     * without a deviceId never matches.
     */
    private static boolean matches(ChannelBaseInfo info, MemoryChannel ch) {
        if (ch.getSourceType() != info.getSourceType() || ch.getStreamId() != info.getStreamId())
            return false;
        if (info.getSourceType() == 0)
            return ch.getDeviceId() == info.getChannelId() && ch.getChannelNo() == info.getChannelNo();
        return ch.getName() != null && ch.getName().equals(info.getDeviceId());
    }
}
