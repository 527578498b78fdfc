/*
 * Runs one shared background thread that calls tick on every registered listener once per
 * TICK_INTERVAL_MS. The thread starts with the first added listener and is stopped and joined when
 * a removal leaves the list empty; a later add starts a fresh thread. The listener list is locked
 * for changes and for a whole round of ticks, so an add or remove during a round waits for that
 * round to end.
 */
package com.welvaren.cctv.business.playback.player;

import java.util.ArrayList;
import java.util.Iterator;

class PlayTicker
implements Runnable {
    /**
     * Read at every sleep, so a change applies from the next interval.
     */
    public static int TICK_INTERVAL_MS = 1000;
    public static int TICK_LIMIT = 30;
    private static PlayTicker instance = null;
    private Thread thread = null;
    /**
     * volatile so the ticker thread sees the stop set from another thread.
     */
    private volatile boolean stopped = false;
    private final ArrayList listeners = new ArrayList();

    public static synchronized PlayTicker getInstance() {
        if (null == instance) {
            instance = new PlayTicker();
        }
        return instance;
    }

    public synchronized void addListener(TickListener listener) {
        synchronized (this.listeners) {
            this.listeners.add(listener);
        }
        if (this.thread == null) {
            this.stopped = false;
            this.thread = new Thread(this);
            this.thread.start();
        }
    }

    public synchronized void removeListener(TickListener listener) {
        synchronized (this.listeners) {
            this.listeners.remove(listener);
        }
        // Removing the last listener blocks while join waits, up to one interval plus a round of
        // ticks.
        if (this.listeners.isEmpty()) {
            this.stopped = true;
            try {
                if (this.thread != null) {
                    this.thread.join();
                }
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
            this.thread = null;
        }
    }

    @Override
    public void run() {
        while (!this.stopped) {
            try {
                Thread.sleep(TICK_INTERVAL_MS);
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
            synchronized (this.listeners) {
                Iterator iterator = this.listeners.iterator();
                while (iterator.hasNext()) {
                    TickListener tickListener = (TickListener)iterator.next();
                    tickListener.tick();
                }
            }
        }
    }
}
