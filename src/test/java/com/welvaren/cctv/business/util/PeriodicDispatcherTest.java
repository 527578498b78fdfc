/*
 * Checks that a task added to the shared PeriodicDispatcher gets onTick at least twice within
 * three seconds, and then removes it so it does not keep ticking into later tests.
 */
package com.welvaren.cctv.business.util;

import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class PeriodicDispatcherTest {

    @Test
    public void addedTaskTicksUntilRemoved() throws Exception {
        final CountDownLatch ticks = new CountDownLatch(2);
        PeriodicTask task = new PeriodicTask() {
            public void onTick() { ticks.countDown(); }
        };
        PeriodicDispatcher.getInstance().addTask(task);
        // await returns false if the latch has not counted down to zero before the timeout, so
        // fewer than two ticks fails the assertion.
        assertTrue(ticks.await(3, TimeUnit.SECONDS));
        PeriodicDispatcher.getInstance().removeTask(task);
    }
}
