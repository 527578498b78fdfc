/*
 * Keeps the favourite groups in memory, each with its entries, mirroring the group and item
 * tables. The first call of any public method loads everything. saveGroup and removeGroup change
 * the database first and the list only on success. The removeDevice variants clear one device's
 * entries from the database and from every group. All methods run under the instance lock, and the
 * device managers call removeDevice while holding their own.
 */
package com.welvaren.cctv.data.favorite;

import com.welvaren.cctv.database.DatabaseManager;
import com.welvaren.cctv.database.entity.ScheduleGroupSettings;
import com.welvaren.cctv.database.entity.ScheduleItemSettings;
import com.welvaren.cctv.entity.ScheduleGroup;
import com.welvaren.cctv.entity.ScheduleItem;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The favourite groups (ScheduleGroup) with their channels (ScheduleItem), loaded from the
 * database on first use and written back on every change.
 */
public class FavoriteManager {

    private static FavoriteManager instance;
    private final ArrayList groups = new ArrayList();
    private boolean loaded = false;

    public static synchronized FavoriteManager getInstance() {
        if (instance == null) {
            instance = new FavoriteManager();
        }
        return instance;
    }

    /**
     * Runs once per instance; each group gets its entries from the item rows read for its id.
     */
    private void load() {
        if (loaded) {
            return;
        }
        loaded = true;
        for (Iterator i = DatabaseManager.getInstance().getScheduleGroups().iterator(); i.hasNext();) {
            ScheduleGroup group = new ScheduleGroup((ScheduleGroupSettings) i.next());
            for (Iterator j = DatabaseManager.getInstance().getScheduleItems(group.getId()).iterator(); j.hasNext();) {
                group.addEntry(new ScheduleItem((ScheduleItemSettings) j.next()));
            }
            groups.add(group);
        }
    }

    /** A copy of the group list. */
    public synchronized ArrayList getGroups() {
        load();
        return (ArrayList) groups.clone();
    }

    /**
     * Stores the group with its entries and gives it (and them) the new id. A group without
     * entries is not stored.
     */
    public synchronized boolean saveGroup(ScheduleGroup group) {
        load();
        ArrayList items = new ArrayList();
        // Entries are taken from a copy and converted to their stored form before the single
        // database call.
        for (Iterator i = group.copyEntries().iterator(); i.hasNext();) {
            items.add(((ScheduleItem) i.next()).toSettings());
        }
        long id = DatabaseManager.getInstance().addScheduleGroup(group.toSettings(), items);
        // A negative id means nothing was stored; the group stays out of the list and keeps its
        // old id.
        if (id < 0) {
            return false;
        }
        group.setId(id);
        groups.add(group);
        return true;
    }

    public synchronized boolean removeGroup(long id) {
        load();
        if (!DatabaseManager.getInstance().removeScheduleGroup(id)) {
            return false;
        }
        // Iterator.remove drops every group with this id without a
        // ConcurrentModificationException.
        for (Iterator i = groups.iterator(); i.hasNext();) {
            if (((ScheduleGroup) i.next()).getId() == id) {
                i.remove();
            }
        }
        return true;
    }

    /** Drops the entries of a deleted local device. */
    public synchronized void removeDevice(long deviceId) {
        load();
        // The database result is ignored; the in-memory entries are removed either way.
        DatabaseManager.getInstance().removeScheduleItemsForDevice(deviceId);
        for (Iterator i = groups.iterator(); i.hasNext();) {
            ((ScheduleGroup) i.next()).removeDeviceEntries(deviceId);
        }
    }

    /** Drops the entries of an Ezviz device that is gone. */
    public synchronized void removeDevice(String serial) {
        load();
        // Entries are matched by name, the Ezviz serial, rather than by a numeric id.
        DatabaseManager.getInstance().deleteScheduleItems(serial);
        for (Iterator i = groups.iterator(); i.hasNext();) {
            ((ScheduleGroup) i.next()).removeEntriesByName(serial);
        }
    }
}
