/*
 * A process-wide singleton counter that hands out ids by atomic increment, so concurrent callers
 * never receive the same value.
 */
package com.welvaren.cctv.core.registry;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Hands out ids (notification ids and request codes), each one new for this process.
 */
public class ChannelRegistry {
    private static ChannelRegistry instance = null;
    /**
     * The seed comes from the clock: if the seconds count ends in 12345, then 12345 × 1000 gives
     * 12,345,000 and the first id is 12,345,001.
     */
    private final AtomicInteger lastId = new AtomicInteger((int) (System.currentTimeMillis() / 1000 % 100000) * 1000);

    public static synchronized ChannelRegistry getInstance() {
        if (instance == null) {
            instance = new ChannelRegistry();
        }
        return instance;
    }

    public int nextId() {
        return lastId.incrementAndGet();
    }
}
