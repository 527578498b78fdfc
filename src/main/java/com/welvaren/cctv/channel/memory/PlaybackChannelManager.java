/*
 * Holds a singleton list of PlaybackMemoryChannel entries, each tied to a playback window position
 * through its sort order. addOrUpdate adds entries or refreshes them, and swapWindows repositions
 * them. findChannel locates the entry for a ChannelWindow, and updateStartTime and removeChannel
 * both build on it. Only replaceAll locks the list; the other methods read and change it without
 * synchronization. getChannels hands out the live list itself.
 */
package com.welvaren.cctv.channel.memory;

import com.welvaren.cctv.common.error.ErrorReporter;
import com.welvaren.cctv.entity.PlaybackMemoryChannel;
import com.welvaren.cctv.entity.TimeRange;
import com.welvaren.cctv.entity.record.PlaybackState;
import com.welvaren.cctv.ui.control.liveview.ChannelWindow;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * 播放通道的缓存管理
 */
public class PlaybackChannelManager {

    private static PlaybackChannelManager instance = null;
    /**
     * Raw list of PlaybackMemoryChannel objects. Sort order is the window position each entry
     * occupies.
     */
    private final ArrayList channels = new ArrayList();

    synchronized static public PlaybackChannelManager getInstance() {
        if (instance == null) {
            instance = new PlaybackChannelManager();
        }
        return instance;
    }

    /**
     * Each entry is visited once, and the else-if keeps an entry just moved to posB from being
     * moved back. For example, with entries at 0 and 3, swapWindows(0, 3) leaves them at 3 and 0.
     * If posA equals posB, nothing changes.
     */
    public void swapWindows(int posA, int posB) {
        Iterator it = channels.iterator();
        while (it.hasNext()) {
            PlaybackMemoryChannel ch = (PlaybackMemoryChannel) it.next();
            if (ch.getSortOrder() == posA) {
                ch.setSortOrder(posB);
            } else if (ch.getSortOrder() == posB) {
                ch.setSortOrder(posA);
            }
        }

    }

    public void addOrUpdate(PlaybackMemoryChannel channel) {
        Iterator it = channels.iterator();
        boolean matched = false;
        while (it.hasNext()) {
            PlaybackMemoryChannel ch = (PlaybackMemoryChannel) it.next();
            // Source type 0 matches on device id, stream id and channel number. Source type 1 matches
            // on name and channel number only.
            if (ch.getSourceType() == 0) {
                if (ch.getDeviceId() == channel.getDeviceId()
                        && ch.getStreamId() == channel.getStreamId()
                        && ch.getChannelNo() == channel.getChannelNo()) {
                    matched = true;
                    // A matched entry takes the new sort order and is reset. The argument itself
                    // is discarded, so its other fields are not copied in.
                    ch.setSortOrder(channel.getSortOrder());
                    ch.reset();
                    break;
                }
            } else if (ch.getSourceType() == 1) {
                if (ch.getName().equals(channel.getName()) && ch.getChannelNo() == channel.getChannelNo()) {
                    matched = true;
                    ch.setSortOrder(channel.getSortOrder());
                    ch.reset();
                    break;
                }
            }
        }
        // With no match, the argument object itself is appended.
        if (!matched) {
            channels.add(channel);
        }
    }

    public void updateStartTime(ChannelWindow window) {
        // Returns silently when the window has no entry, no stream info, or no time ranges.
        PlaybackMemoryChannel target = findChannel(window);
        if (target == null) {
            return;
        }
        PlaybackState state = window.getStreamInfo();
        if (state == null) {
            return;
        }
        LinkedList ranges = state.getTimeRanges();
        if (ranges == null || ranges.size() == 0) {
            return;
        }
        // The first time range's start, taken from its calendar in milliseconds, acts as the lower
        // bound.
        long startTime = ((TimeRange) ranges.getFirst()).getStart().getTimeInMillis();
        // Play time is treated as milliseconds and rewound by 5000. For example, with a range
        // start of 100000 and a play time of 103000, 98000 is clamped up to 100000; a play time of
        // 200000 gives 195000.
        long pos = window.getStreamInfo().getPlayTime() - 5000;
        if (pos < startTime) {
            pos = startTime;
        }
        target.setPosition(pos);
    }

    public boolean hasWindow(int windowPos) {
        Iterator it = channels.iterator();
        while (it.hasNext()) {
            PlaybackMemoryChannel ch = (PlaybackMemoryChannel) it.next();
            // True if any entry currently occupies that window position.
            if (ch.getSortOrder() == windowPos) {
                return true;
            }
        }
        return false;
    }

    public ArrayList getChannels() {
        // Returns the live list, not a copy, so callers' changes alter the manager's state.
        return channels;
    }

    public boolean replaceAll(ArrayList chs) {
        synchronized (channels) {
            // The list is cleared before the input is checked. Null or empty input therefore
            // leaves it empty, reports 5606 and returns false, whereas
            // MemoryChannelManager.replaceAll returns true in the same case.
            channels.clear();
            if (chs == null || chs.isEmpty()) {
                ErrorReporter.getInstance().report(5606);
                return false;
            }
            // The given objects are stored by reference.
            channels.addAll(chs);
            return true;
        }
    }

    /**
     * Unlike addOrUpdate, this also requires the window serial to equal the sort order. For
     * source type 0, the state's device id is compared with the entry's device id.
     */
    public PlaybackMemoryChannel findChannel(ChannelWindow window) {
        PlaybackState state = window.getStreamInfo();
        // The window serial is compared with each entry's sort order.
        int pos = window.getWindowInfo().getWindowSerial();

        PlaybackMemoryChannel target = null;
        Iterator it = channels.iterator();
        while (it.hasNext()) {
            PlaybackMemoryChannel ch = (PlaybackMemoryChannel) it.next();
            if (ch.getSourceType() == 0) {
                if (ch.getDeviceId() == state.getDeviceId()
                        && ch.getStreamId() == state.getStreamId()
                        && ch.getChannelNo() == state.getChannelNo() && ch.getSortOrder() == pos) {
                    target = ch;
                }
            } else if (ch.getSourceType() == 1) {
                if (ch.getName().equals(state.getName()) && ch.getChannelNo() == state.getChannelNo() && ch.getSortOrder() == pos) {
                    target = ch;
                }
            }
            // The loop stops at the first match, so earlier entries take precedence.
            if (target != null) {
                break;
            }
        }
        return target;
    }

    public void clear() {
        channels.clear();
    }

    public void removeChannel(ChannelWindow window) {
        // Only the first entry that findChannel returns is removed; with no match, nothing
        // happens.
        PlaybackMemoryChannel target = findChannel(window);
        if (target != null) {
            channels.remove(target);
        }
    }
}
