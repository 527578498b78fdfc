/*
 * Keeps a lazily created singleton list of MemoryChannel entries that mirrors the channel rows in
 * the database. The constructor loads ChannelInfo rows into the list and then registers a
 * listener, so that deactivation events prune cached entries. Most changes write to the database
 * first and touch the list only when that call reports success. replaceAll is different: it clears
 * both unconditionally. removeChannel updates the list whatever its database call returns, and
 * removeFromDevice changes only the database. Every access to the list, except in
 * removeFromDevice, is synchronized on the list itself. Entries are matched by rules that depend
 * on their source type, 0 or 1.
 */
package com.welvaren.cctv.channel.memory;

import android.text.TextUtils;

import com.welvaren.cctv.channel.api.ChannelRegistry;
import com.welvaren.cctv.channel.event.ChannelEventDispatcher;
import com.welvaren.cctv.common.error.ErrorReporter;
import com.welvaren.cctv.database.DatabaseManager;
import com.welvaren.cctv.database.entity.ChannelInfo;
import com.welvaren.cctv.entity.MemoryChannel;
import com.welvaren.cctv.entity.channel.ChannelEntity;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 内存中的通道缓存
 */
public class MemoryChannelManager implements ChannelRegistry {

    /**
     * Created by the first getInstance call and kept for the life of the process.
     */
    private static MemoryChannelManager instance = null;
    /**
     * Raw list of MemoryChannel objects. It also serves as the monitor for every synchronized
     * block in this class.
     */
    private final ArrayList channels = new ArrayList();

    /**
     * Private, so getInstance is the only way to build the manager. Loading happens before the
     * listener is registered, so removeMatching only ever sees the list after the initial load.
     */
    private MemoryChannelManager() {
        loadChannels();
        ChannelEventDispatcher.getInstance().addListener(new MemoryChannelListener(this));
    }

    /**
     * Called by MemoryChannelListener. Only entries with source type 0 are checked, and the
     * entity's device id is compared with the entry's device id. Only the first match is removed.
     */
    void removeMatching(ChannelEntity entity) {
        // Holding the list's monitor stops this removal from interleaving with other registry
        // calls.
        synchronized (channels) {
            MemoryChannel target = null;
            for (int i = 0; i < channels.size(); ++i) {
                MemoryChannel ch = (MemoryChannel) channels.get(i);
                // Channel number and stream id must also be equal. Unlike findChannel, the
                // entity's own source type is not compared.
                if (ch.getSourceType() == 0
                        && ch.getDeviceId() == entity.getDeviceId()
                        && ch.getChannelNo() == entity.getChannelNo()
                        && ch.getStreamId() == entity.getStreamId()) {
                    target = ch;
                    break;
                }
            }
            // Only the cached entry is dropped; the database row is left in place.
            if (target != null) {
                channels.remove(target);
            }
        }
    }

    /**
     * Synchronized on the class so that two first callers cannot each build a manager and load the
     * database twice.
     */
    synchronized static public ChannelRegistry getInstance() {
        if (instance == null) {
            instance = new MemoryChannelManager();
        }
        return instance;
    }

    private void loadChannels() {
        synchronized (channels) {
            ArrayList dbChannels = DatabaseManager.getInstance().getChannelInfos();
            // A null or empty database result leaves the list as it is rather than clearing it. On
            // a fresh instance the list simply stays empty.
            if (dbChannels != null && !dbChannels.isEmpty()) {
                channels.clear();
                Iterator it = dbChannels.iterator();
                while (it.hasNext()) {
                    ChannelInfo ci = (ChannelInfo) it.next();
                    // Each ChannelInfo row becomes a new MemoryChannel filled by loadFrom, in the
                    // order the database returned the rows.
                    MemoryChannel ch = new MemoryChannel();
                    ch.loadFrom(ci);
                    channels.add(ch);
                }
            }
        }
    }

    /**
     * @see ChannelRegistry#getChannels()
     */
    @Override
    public ArrayList getChannels() {
        synchronized (channels) {
            // ArrayList.clone is shallow. Callers may add to or remove from the copy freely, but
            // the MemoryChannel objects are shared, so changing one changes the cached entry.
            return (ArrayList) channels.clone();
        }
    }

    /**
     * @see ChannelRegistry#size()
     */
    @Override
    public int size() {
        synchronized (channels) {
            return channels.size();
        }
    }

    /**
     * @see com.welvaren.cctv.channel.api.ChannelRegistry#clearAll()
     */
    @Override
    public boolean clearAll() {
        synchronized (channels) {
            // The list is cleared only if the database clear reports success. On failure both the
            // list and the return value stay consistent with an unchanged cache.
            boolean ok = DatabaseManager.getInstance().clearChannelInfos();
            if (ok) {
                channels.clear();
            }
            return ok;
        }
    }

    /**
     * @see ChannelRegistry#clearEzviz()
     */
    @Override
    public boolean clearEzviz() {
        synchronized (channels) {
            // Mirrors clearAll. Cached type 1 entries are dropped only after the database delete
            // succeeds.
            boolean ok = DatabaseManager.getInstance().deleteEzvizChannels();
            if (ok) {
                ArrayList targets = new ArrayList();
                // Entries with source type 1 are removed. They are collected first because removing
                // during iteration would break the iterator.
                Iterator it = channels.iterator();
                while (it.hasNext()) {
                    MemoryChannel ch = (MemoryChannel) it.next();
                    if (ch.getSourceType() == 1) {
                        targets.add(ch);
                    }
                }
                if (targets.size() > 0) {
                    channels.removeAll(targets);
                }
            }
            return ok;
        }
    }

    /**
     * @see ChannelRegistry#replaceAll(java.util.ArrayList)
     */
    @Override
    public boolean replaceAll(ArrayList chs) {
        synchronized (channels) {
            // Both stores are emptied before the input is checked, and the result of
            // clearChannelInfos is ignored. A null or empty argument therefore leaves everything
            // empty and still returns true.
            channels.clear();
            DatabaseManager.getInstance().clearChannelInfos();

            if (chs == null || chs.isEmpty()) {
                return true;
            }

            Iterator it = chs.iterator();
            while (it.hasNext()) {
                MemoryChannel ch = (MemoryChannel) it.next();
                // Java monitors are reentrant, so addChannel can take the same lock again here.
                // The loop stops at the first failure, and entries added before it stay in both
                // stores. For example, with [A, B, C] where B duplicates A, A is added, B is
                // rejected with 5607, the method returns false and C is never added.
                boolean ok = addChannel(ch);
                if (!ok) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * @see ChannelRegistry#addChannel(com.welvaren.cctv.entity.MemoryChannel)
     */
    @Override
    public boolean addChannel(MemoryChannel channel) {
        synchronized (channels) {
            // The null check must come first because findChannel dereferences its argument.
            if (channel == null) {
                ErrorReporter.getInstance().report(5606);
                return false;
            }
            // A duplicate is rejected with code 5607 before any database write, so it never
            // reaches the table.
            MemoryChannel ch = findChannel(channel);
            if (ch != null) {
                ErrorReporter.getInstance().report(5607);
                return false;
            }
            // A negative index from addChannelInfo means the insert failed. The cache is not
            // touched in that case.
            long index = DatabaseManager.getInstance().addChannelInfo(channel.toProfile());
            if (index < 0) {
                return false;
            } else {
                // The database index is stored as the selected id. removeChannel and deleteChannel
                // later use it as the record key.
                channel.setSelectedId(index);
                // The caller's own object is cached, not a copy, so later changes to it show up in
                // the cache.
                channels.add(channel);
                return true;
            }
        }
    }

    /**
     * @see ChannelRegistry#findChannel(com.welvaren.cctv.entity.MemoryChannel)
     */
    @Override
    public MemoryChannel findChannel(MemoryChannel channel) {
        synchronized (channels) {
            MemoryChannel target = null;
            // Returns the first cached entry that matches, or null. The result is the cached
            // instance, which carries the selected id that the argument may lack.
            Iterator it = channels.iterator();
            while (it.hasNext()) {
                MemoryChannel ch = (MemoryChannel) it.next();
                // Source type 0 matches on device id, channel number and stream id. Source type 1
                // matches on name and stream id. Any other type never matches.
                if (ch.getSourceType() == channel.getSourceType()) {
                    if (ch.getSourceType() == 0) {
                        if (ch.getDeviceId() == channel.getDeviceId() && ch.getChannelNo() == channel.getChannelNo() && ch.getStreamId() == channel.getStreamId()) {
                            target = ch;
                            break;
                        }
                    } else if (1 == ch.getSourceType()) {
                        // A name match on a cached type 1 entry calls equals on that entry's name,
                        // so cached type 1 entries are expected to hold a non-null name.
                        if (ch.getName().equals(channel.getName())
                                && ch.getStreamId() == channel.getStreamId()) {
                            target = ch;
                            break;
                        }
                    }
                }
            }
            return target;
        }
    }

    /**
     * @see ChannelRegistry#removeChannel(com.welvaren.cctv.entity.MemoryChannel)
     */
    @Override
    public boolean removeChannel(MemoryChannel channel) {
        synchronized (channels) {
            // A negative selected id means the channel was never inserted.
            if (channel == null || channel.getSelectedId() < 0) {
                ErrorReporter.getInstance().report(5606);
                return false;
            }
            // 有多个匹配项时取最后一个
            MemoryChannel target = null;
            Iterator it = channels.iterator();
            while (it.hasNext()) {
                MemoryChannel ch = (MemoryChannel) it.next();
                // Only the selected id is compared. Source type, device, name and stream are not
                // checked.
                if (ch.getSelectedId() == channel.getSelectedId()) {
                    target = ch;
                }
            }
            if (target != null) {
                // The result of the database removal is ignored. The cached entry is removed and
                // true is returned either way.
                DatabaseManager.getInstance().removeChannelInfo(target.getSelectedId());
                channels.remove(target);
                return true;
            }
            // No cached entry has that id, so the database is not touched.
            return false;
        }
    }

    /**
     * @see ChannelRegistry#removeByDevice(long)
     */
    @Override
    public boolean removeByDevice(long deviceId) {
        synchronized (channels) {
            // Negative ids are rejected with code 5606 before the database is called.
            if (deviceId < 0) {
                ErrorReporter.getInstance().report(5606);
                return false;
            }
            // The database delete runs first, and cached entries are pruned only if it reports
            // success.
            boolean ok = DatabaseManager.getInstance().deleteChannelsByDevice(deviceId);
            if (ok) {
                ArrayList targets = new ArrayList();
                Iterator it = channels.iterator();
                while (it.hasNext()) {
                    MemoryChannel ch = (MemoryChannel) it.next();
                    // Only source type 0 entries carry a local device id.
                    if (ch.getSourceType() == 0 && ch.getDeviceId() == deviceId) {
                        targets.add(ch);
                    }
                }
                if (targets.size() > 0) {
                    channels.removeAll(targets);
                }
            }
            return ok;
        }
    }

    /**
     * @see ChannelRegistry#removeByName(String)
     */
    @Override
    public boolean removeByName(String name) {
        synchronized (channels) {
            // TextUtils.isEmpty treats both null and "" as empty, so both are rejected with 5606.
            if (TextUtils.isEmpty(name)) {
                ErrorReporter.getInstance().report(5606);
                return false;
            }
            // This is the name-keyed overload, not the id-keyed one used by removeChannel.
            boolean ok = DatabaseManager.getInstance().removeChannelInfo(name);
            if (ok) {
                ArrayList targets = new ArrayList();
                Iterator it = channels.iterator();
                while (it.hasNext()) {
                    MemoryChannel ch = (MemoryChannel) it.next();
                    // Only source type 1 entries are matched by name.
                    if (ch.getSourceType() == 1 && name.equals(ch.getName())) {
                        targets.add(ch);
                    }
                }
                if (targets.size() > 0) {
                    channels.removeAll(targets);
                }
            }
            return ok;
        }
    }

    /**
     * @see ChannelRegistry#removeFromDevice(com.welvaren.cctv.entity.MemoryChannel)
     */
    @Override
    public boolean removeFromDevice(MemoryChannel channel) {
        // No lock is taken and the list is not changed. Only the database record built from
        // toProfile is deleted, so the cached entry stays until another path removes it.
        if (channel == null) {
            ErrorReporter.getInstance().report(5606);
            return false;
        }

        return DatabaseManager.getInstance().deleteChannelRecord(channel.toProfile());
    }
}
