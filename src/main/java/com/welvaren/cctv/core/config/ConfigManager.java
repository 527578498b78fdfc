/*
 * Keeps alarm records in memory only and notifies ConfigChangeListeners after each one is added.
 * getCount gives the unread total. The record list is locked by its own monitor and the listeners
 * by the instance. The constructor makes the most recently built instance the one getInstance
 * returns, and getInstance builds one without a Context when none exists yet.
 */
package com.welvaren.cctv.core.config;

import android.content.Context;

import com.welvaren.cctv.core.event.ConfigChangeListener;
import com.welvaren.cctv.entity.RecordFile;

import java.util.ArrayList;

/**
 * The in-app store of received alarm messages. A record counts as unread (menu badge) until it is
 * set read; every change is told to the listeners.
 */
public class ConfigManager {
    private static ConfigManager instance = null;
    private final ArrayList<RecordFile> records = new ArrayList<RecordFile>();
    private final ArrayList<ConfigChangeListener> listeners = new ArrayList<ConfigChangeListener>();

    /** Built once by the application; installs itself as the instance. */
    public ConfigManager(Context context) {
        // The Context is not kept. Locking the class matches the lock of the static getInstance,
        // so the swap and the lazy creation do not interleave.
        synchronized (ConfigManager.class) {
            instance = this;
        }
    }

    public static synchronized ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager(null);
        }
        return instance;
    }

    /** Stores a received alarm and tells the listeners. */
    public void handleRecord(RecordFile record) {
        if (record == null) {
            return;
        }
        synchronized (records) {
            records.add(record);
        }
        // Listeners are told after the record lock is released, so they can call getCount without
        // blocking.
        refresh();
    }

    /** Number of unread alarm records. */
    public int getCount() {
        int count = 0;
        synchronized (records) {
            for (RecordFile r : records) {
                // Counted afresh on each call, so a record marked read elsewhere lowers the count
                // the next time.
                if (!r.isRead()) {
                    count++;
                }
            }
        }
        return count;
    }

    public synchronized void addListener(ConfigChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(ConfigChangeListener listener) {
        listeners.remove(listener);
    }

    public void refresh() {
        ArrayList<ConfigChangeListener> copy;
        synchronized (this) {
            // The copy is taken under the lock and called outside it, on the caller's thread, so a
            // listener may unregister itself during onChanged.
            copy = new ArrayList<ConfigChangeListener>(listeners);
        }
        for (ConfigChangeListener l : copy) {
            l.onChanged();
        }
    }
}
