/*
 * Robolectric test that launches LoadingActivity, checks that it starts RootActivity next, builds
 * RootActivity from that intent and prints the text of every visible TextView on its screen. Only
 * the launch target is asserted; the printed text is for reading.
 */
package com.welvaren.cctv;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvaren.cctv.ui.control.loading.LoadingActivity;
import com.welvaren.cctv.ui.control.main.RootActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Starts the app from its manifest through the launcher to RootActivity and prints what the screen shows. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        // setup takes the activity through create, start and resume.
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // The intent LoadingActivity started during setup; if it started none, this is null and
        // the next line throws.
        Intent next = shadowOf(loading).getNextStartedActivity();
        assertEquals(RootActivity.class.getName(), next.getComponent().getClassName());
        // Built from the captured intent, so RootActivity sees the same extras.
        RootActivity root = Robolectric.buildActivity(RootActivity.class, next).setup().get();
        // Runs tasks posted to the main looper, such as posted play results, before the screen is
        // read.
        ShadowLooper.idleMainLooper();
        StringBuilder out = new StringBuilder();
        collect(root.getWindow().getDecorView(), out);
        System.out.println("Screen of " + root.getClass().getSimpleName() + ":" + out);
    }

    private static void collect(View v, StringBuilder out) {
        // isShown is also false under a hidden ancestor, so whole hidden subtrees are skipped.
        if (!v.isShown()) {
            return;
        }
        // Depth-first, so texts print in view-tree order, one per line.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append("\n  ").append(((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
