/*
 * Checks that TickScheduler calls an added tick within three seconds, and that removing the same
 * tick twice throws nothing. The latch is counted down on the first call, so await returns true as
 * soon as the tick has run once.
 */
package com.welvaren.cctv.business.prerecord;

import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class TickSchedulerTest {

    @Test
    public void tickRunsUntilRemovedAndASecondRemoveIsHarmless() throws Exception {
        final CountDownLatch ticks = new CountDownLatch(1);
        RecordTick tick = new RecordTick() {
            public void onTick() { ticks.countDown(); }
        };
        TickScheduler.getInstance().addTick(tick);
        assertTrue(ticks.await(3, TimeUnit.SECONDS));
        TickScheduler.getInstance().removeTick(tick);
        TickScheduler.getInstance().removeTick(tick);
    }
}
