/*
 * Checks that CommandInvoker runs dispatched batches in the order they are sent, whether their
 * commands ask for the main thread or not. Each command's Condition records its name in a
 * synchronised list when checked. runAll gives the main looper and background threads time to
 * finish before the next batch is dispatched.
 */
package com.welvaren.cctv.invoker;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CommandInvokerTest {
    private final List<String> ran = Collections.synchronizedList(new ArrayList<String>());

    /**
     * The boolean marks a command for the main thread. The condition records the name and always
     * returns true.
     */
    private Command command(CommandType type, boolean onMain, final String name) {
        return new Command(type, onMain, new Condition() {
            public boolean check() {
                ran.add(name);
                return true;
            }
        });
    }

    /**
     * Runs twenty rounds of idling the Robolectric main looper and sleeping 50 ms, about one
     * second in all, so both main-thread posts and background work can run.
     */
    private void runAll() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    @Test
    public void runsCaptureBatchesAndControlCommands() throws Exception {
        CommandInvoker invoker = CommandInvoker.getInstance();
        ArrayList batch = new ArrayList();
        batch.add(command(CommandType.CAPTURE, true, "capture-ui"));
        invoker.dispatch(batch);
        runAll();
        // a later batch runs once the previous one has finished
        ArrayList next = new ArrayList();
        next.add(command(CommandType.CAPTURE, false, "capture-bg"));
        invoker.dispatch(next);
        runAll();
        ArrayList ptz = new ArrayList();
        ptz.add(command(CommandType.PTZ, false, "ptz"));
        invoker.dispatch(ptz);
        runAll();
        // All three commands ran, in dispatch order: first the main-thread capture, then the
        // background capture, then PTZ.
        assertEquals(3, ran.size());
        assertEquals("capture-ui", ran.get(0));
        assertEquals("capture-bg", ran.get(1));
        assertEquals("ptz", ran.get(2));
    }
}
