/*
 * Holds the account's Ezviz devices in memory and as cached profile rows. The first call fills the
 * list from the cache. setChannels replaces both cache and list with what the cloud returned, then
 * removes devices that disappeared from the live-view selection and the favourites. Devices are
 * identified by their address, which serves as the serial.
 */
package com.welvaren.cctv.data.ezviz;

import com.welvaren.cctv.channel.memory.MemoryChannelManager;
import com.welvaren.cctv.data.favorite.FavoriteManager;
import com.welvaren.cctv.database.DatabaseManager;
import com.welvaren.cctv.database.entity.ChannelProfile;
import com.welvaren.cctv.entity.Channel;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The Ezviz devices (entity.Channel) of the account, cached in the database so the list is
 * there before the cloud answers.
 */
public class EzvizChannelManager {

    private static EzvizChannelManager instance;
    /**
     * Not final: setChannels swaps in a new list rather than editing this one, so copies handed
     * out earlier keep their old contents.
     */
    private ArrayList channels = new ArrayList();
    private boolean loaded = false;

    public static synchronized EzvizChannelManager getInstance() {
        if (instance == null) {
            instance = new EzvizChannelManager();
        }
        return instance;
    }

    private void load() {
        if (loaded) {
            return;
        }
        loaded = true;
        for (Iterator i = DatabaseManager.getInstance().getChannelProfiles().iterator(); i.hasNext();) {
            Channel channel = new Channel();
            channel.loadFrom((ChannelProfile) i.next());
            channels.add(channel);
        }
    }

    /** A copy of the device list. */
    public synchronized ArrayList getChannels() {
        load();
        return (ArrayList) channels.clone();
    }

    /** The device with this serial (its address), or null. */
    public synchronized Channel findChannel(String serial) {
        load();
        for (Iterator i = channels.iterator(); i.hasNext();) {
            Channel channel = (Channel) i.next();
            if (channel.getAddress().equals(serial)) {
                return channel;
            }
        }
        return null;
    }

    /**
     * Replaces the devices with those the cloud listed for the account, and the cache with them.
     * Devices that are gone leave the live-view selection and the favourites.
     */
    public synchronized void setChannels(String account, ArrayList fresh) {
        // Loading first matters: old must hold the cached devices so removals are detected, and a
        // later load must not append cached rows on top of the fresh list.
        load();
        // Every cached row of the account is dropped and rewritten, so the cache ends up as the
        // cloud listed it; each channel keeps the id returned for its new row.
        DatabaseManager.getInstance().removeChannelProfile(account);
        for (Iterator i = fresh.iterator(); i.hasNext();) {
            Channel channel = (Channel) i.next();
            ChannelProfile profile = channel.toProfile();
            profile.setAccount(account);
            channel.setDeviceDbId(DatabaseManager.getInstance().addChannelProfile(profile));
        }
        ArrayList old = channels;
        // Copied so later changes to the caller's list do not reach this manager.
        channels = new ArrayList(fresh);
        for (Iterator i = old.iterator(); i.hasNext();) {
            String serial = ((Channel) i.next()).getAddress();
            // findChannel now searches the new list; the lock is re-entrant and load does nothing
            // here. Example: old A and B with fresh B and C leaves A to be removed.
            if (findChannel(serial) == null) {
                MemoryChannelManager.getInstance().removeByName(serial);
                FavoriteManager.getInstance().removeDevice(serial);
            }
        }
    }
}
