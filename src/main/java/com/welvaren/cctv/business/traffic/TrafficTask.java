/*
 * Lets TrafficManager's timer call notifyTraffic on the manager that created it each time the task
 * runs.
 */
package com.welvaren.cctv.business.traffic;

import java.util.TimerTask;

class TrafficTask extends TimerTask {

    final TrafficManager owner;

    TrafficTask(final TrafficManager creator) {
        owner = creator;
    }

    @Override
    public void run() {
        owner.notifyTraffic();
    }
}
