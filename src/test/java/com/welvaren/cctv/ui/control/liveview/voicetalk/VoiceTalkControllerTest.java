/*
 * Drives voice talk end to end from the live view. A channel is played, and the toolbar's
 * voice-talk button starts the chooser for a result. The chooser's IPC answer is handed back to
 * the root activity by hand, which starts the talk, and a second press ends it. VoiceTalkManager
 * is a singleton, so its talking state is read alongside the window's flag and the toolbar item at
 * each step.
 */
package com.welvaren.cctv.ui.control.liveview.voicetalk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.welvaren.cctv.R;
import com.welvaren.cctv.business.media.voicetalk.VoiceTalkManager;
import com.welvaren.cctv.ui.component.Toolbar;
import com.welvaren.cctv.ui.component.ToolbarAction;
import com.welvaren.cctv.ui.control.liveview.ChannelWindow;
import com.welvaren.cctv.ui.control.liveview.quality.QualityPanelTest;
import com.welvaren.cctv.ui.control.main.RootActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = com.welvaren.cctv.ui.control.liveview.LiveViewFragmentTest.ValidSurfaceShadow.class)
public class VoiceTalkControllerTest {
    @Test
    public void nvrIpChannelTalksThroughTheChosenPathAndStopsFromTheToolbar() {
        RootActivity activity = Robolectric.buildActivity(RootActivity.class).setup().get();
        // This is the shared helper from QualityPanelTest, and the ChannelWindow it returns is the
        // one whose voice-talk flag is checked later.
        ChannelWindow w = QualityPanelTest.playFirst(activity, "Office NVR", "127.0.0.1", "12345abc", 0, 8);
        Toolbar bar = (Toolbar) activity.findViewById(R.id.liveview_toolbar);
        bar.getItemView(ToolbarAction.VOICE_TALK).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(VoiceTalkActivity.class.getName(), started.intent.getComponent().getClassName());
        // Only the low 16 bits are compared, because FragmentActivity packs a fragment index into
        // the upper bits of a request code started from a fragment.
        assertEquals(0x29a, started.requestCode & 0xffff);
        // Opening the chooser alone must not start talking, since talking waits for its result.
        assertFalse(VoiceTalkManager.getInstance().isTalking());

        VoiceTalkActivity chooser = Robolectric.buildActivity(VoiceTalkActivity.class, started.intent).setup().get();
        chooser.findViewById(R.id.voicetalk_ipc_layout).performClick();
        // Robolectric does not route a result between activities by itself, so the code and intent
        // the chooser set are delivered to the root activity here.
        shadowOf(activity).receiveResult(started.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        // Runs what the result handling queued on the main looper before any talking state is
        // read.
        ShadowLooper.idleMainLooper();
        assertTrue(VoiceTalkManager.getInstance().isTalking());
        assertTrue(w.isVoiceTalking());
        assertTrue(bar.isItemSelected(ToolbarAction.VOICE_TALK));

        // A second press on the selected button ends the talk, and the manager, the window and the
        // toolbar item all go back to off.
        bar.getItemView(ToolbarAction.VOICE_TALK).performClick();
        assertFalse(VoiceTalkManager.getInstance().isTalking());
        assertFalse(w.isVoiceTalking());
        assertFalse(bar.isItemSelected(ToolbarAction.VOICE_TALK));
    }
}
