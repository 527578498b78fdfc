/*
 * Launches the voice-talk chooser under Robolectric and taps its IPC option. It then checks that
 * the chooser finishes with RESULT_OK and a result intent whose is_voicetalk_via_ipc extra is
 * true.
 */
package com.welvaren.cctv.ui.control.liveview.voicetalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import com.welvaren.cctv.R;
import com.welvaren.cctv.ui.control.main.MenuController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VoiceTalkActivityTest {
    @Test
    public void choosingIpcReturnsTheChoice() {
        // MenuController.maskLayout is static, so it is assigned before the activity is built, and
        // the value stays set for later tests in the same process.
        MenuController.maskLayout = new FrameLayout(RuntimeEnvironment.getApplication());
        VoiceTalkActivity activity = Robolectric.buildActivity(VoiceTalkActivity.class).setup().get();
        activity.findViewById(R.id.voicetalk_ipc_layout).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The false default makes the check fail both when the extra is missing and when it is
        // false.
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("is_voicetalk_via_ipc", false));
    }
}
