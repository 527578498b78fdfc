/*
 * Singleton list of ChannelListeners. fire calls each of them, in order of registration, with the
 * same ChannelEntity.
 */
package com.welvaren.cctv.channel.event;

import com.welvaren.cctv.channel.api.ChannelListener;
import com.welvaren.cctv.entity.channel.ChannelEntity;

import java.util.ArrayList;

/**
 * Delivers device-channel events (a channel enabled, disabled or gone) to its listeners.
 */
public class ChannelEventDispatcher {

    private static ChannelEventDispatcher instance;
    /**
     * Raw list guarded by its own monitor. A listener equal to one already present is not added
     * again.
     */
    private final ArrayList listeners = new ArrayList();

    public static synchronized ChannelEventDispatcher getInstance() {
        if (instance == null) {
            instance = new ChannelEventDispatcher();
        }
        return instance;
    }

    public void addListener(ChannelListener listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void fire(ChannelEntity entity) {
        Object[] targets;
        synchronized (listeners) {
            // The snapshot is taken under the lock and iterated outside it, so a listener may
            // register others during delivery without a ConcurrentModificationException. New
            // listeners get the next event.
            targets = listeners.toArray();
        }
        for (Object target : targets) {
            ((ChannelListener) target).onEntityEvent(entity);
        }
    }
}
