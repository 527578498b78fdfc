/*
 * Keeps a lazily created singleton list of StoredItem entries, identified by serial number. add
 * does not look for an existing serial number, so duplicates can coexist. update, remove and
 * contains each act on the first match in insertion order. getAll returns a copy of the list
 * rather than the list itself.
 */
package com.welvaren.cctv.item.store;

import com.welvaren.cctv.channel.api.ItemStore;
import com.welvaren.cctv.entity.StoredItem;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 在内存中保存条目列表
 */
public class ItemStoreImpl implements ItemStore {

    private static ItemStoreImpl instance;
    /**
     * Raw list of StoredItem objects in insertion order.
     */
    private final ArrayList items = new ArrayList();
    /**
     * Every method takes this lock before touching items.
     */
    private Object lock = new Object();

    synchronized public static ItemStore getInstance() {
        if (instance == null) {
            instance = new ItemStoreImpl();
        }
        return instance;
    }

    @Override
    public ArrayList getAll() {
        synchronized (lock) {
            // Shallow copy: the caller cannot change the list, but the StoredItem objects are
            // shared.
            return (ArrayList) items.clone();
        }
    }

    @Override
    public void add(StoredItem item) {
        synchronized (lock) {
            // No duplicate or null check is made, so the same serial number can be stored twice.
            items.add(item);
        }
    }

    @Override
    public void clear() {
        synchronized (lock) {
            items.clear();
        }
    }

    @Override
    public boolean update(StoredItem item) {
        synchronized (lock) {
            Iterator it = items.iterator();
            while (it.hasNext()) {
                StoredItem si = (StoredItem) it.next();
                // The first item with the same serial number is updated in place by copying six
                // fields onto it. The serial number itself is never changed.
                if (si.getSerialNo().equals(item.getSerialNo())) {
                    si.setName(item.getName());
                    si.setIpv4Address(item.getIpv4Address());
                    si.setPort(item.getPort());
                    si.setType(item.getType());
                    si.setMacAddress(item.getMacAddress());
                    si.setAlias(item.getAlias());
                    return true;
                }
            }
            return false;
        }
    }

    @Override
    public void remove(StoredItem item) {
        synchronized (lock) {
            // A null item is ignored here, whereas update and contains dereference their argument.
            if (item == null) {
                return;
            }
            Iterator it = items.iterator();
            while (it.hasNext()) {
                StoredItem si = (StoredItem) it.next();
                if (item.getSerialNo().equals(si.getSerialNo())) {
                    // Removing through the list invalidates the iterator. The break that follows
                    // ensures it is never advanced again, which would throw
                    // ConcurrentModificationException.
                    items.remove(si);
                    break;
                }
            }
        }
    }

    @Override
    public boolean contains(StoredItem item) {
        synchronized (lock) {
            Iterator it = items.iterator();
            boolean ret = false;
            while (it.hasNext()) {
                StoredItem ti = (StoredItem) it.next();
                // Equality is by serial number only, so an item with different fields still counts
                // as contained.
                if (ti.getSerialNo().equals(item.getSerialNo())) {
                    ret = true;
                    break;
                }
            }
            return ret;
        }
    }
}
