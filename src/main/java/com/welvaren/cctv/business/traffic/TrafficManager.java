/*
 * Polls every registered TrafficListener every 3 seconds through a Timer and records each reading
 * in TrafficStatistics. The first addListener creates the timer, and the removeListener that
 * empties the list cancels it. The listeners list is the lock shared by adding, removing and
 * polling.
 */
package com.welvaren.cctv.business.traffic;

import com.welvaren.cctv.business.play.listener.TrafficListener;
import com.welvaren.cctv.business.traffic.TrafficStatistics;
import com.welvaren.cctv.business.util.Logger;

import java.util.ArrayList;
import java.util.Timer;

public class TrafficManager {
    private static TrafficManager instance = null;
    private final ArrayList listeners = new ArrayList();

    private Timer timer = null;

    public synchronized static TrafficManager getInstance() {

        if(instance == null) {
            instance = new TrafficManager();
        }

        return instance;
    }

    /**
     * Runs on the Timer thread while holding the listeners lock, so the list cannot change
     * mid-poll; each listener's reading is preceded by a reset of TrafficStatistics.
     */
    final void notifyTraffic() {
        synchronized (listeners) {
            for (Object e : listeners) {
                TrafficListener listener = (TrafficListener) e;
                long traffic = listener.getTraffic();
                Logger.log("PlayTrafficManager", "PlayTrafficManager traffic: " + traffic + " listsize: " + listeners.size() + " thread name: " + Thread.currentThread().getName());
                TrafficStatistics.getInstance().reset();
                TrafficStatistics.getInstance().record(traffic);
            }
        }
    }

    public void addListener(final TrafficListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
            if (timer == null) {
                timer = new Timer();
                // The first poll runs at once (delay 0), then every 3000 ms.
                timer.schedule(new TrafficTask(this), 0, 3000); // 间隔3秒
            }
        }
    }

    public void removeListener(final TrafficListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
            // What it received since the last poll is counted as it leaves.
            TrafficStatistics.getInstance().reset();
            TrafficStatistics.getInstance().record(listener.getTraffic());
            // A later addListener builds a new Timer, because a cancelled Timer cannot take new
            // tasks.
            if (listeners.isEmpty() && timer != null) {
                timer.cancel();
                timer = null;
            }
        }
    }
}
