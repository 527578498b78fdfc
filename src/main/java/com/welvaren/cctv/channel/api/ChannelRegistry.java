/*
 * Lets callers read, replace, add and remove MemoryChannel entries, selected by device id, by name
 * or by Ezviz kind. Mutators report success as a boolean, and lists are raw ArrayLists.
 */
package com.welvaren.cctv.channel.api;

import com.welvaren.cctv.entity.MemoryChannel;

import java.util.ArrayList;

/**
 * The live-view channel selection, kept in memory and in the database.
 */
public interface ChannelRegistry {
    ArrayList getChannels();

    int size();

    boolean clearAll();

    boolean clearEzviz();

    boolean replaceAll(ArrayList chs);

    boolean addChannel(MemoryChannel channel);

    MemoryChannel findChannel(MemoryChannel channel);

    boolean removeChannel(MemoryChannel channel);

    boolean removeByDevice(long deviceId);

    boolean removeByName(String name);

    boolean removeFromDevice(MemoryChannel channel);
}
