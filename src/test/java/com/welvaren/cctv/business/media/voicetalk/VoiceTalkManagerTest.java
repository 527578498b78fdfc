package com.welvaren.cctv.business.media.voicetalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hikvision.netsdk.HCNetSDK;
import com.welvaren.cctv.common.error.ErrorReporter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sim.SimDevices;

/** Two-way voice talk with a logged-in device (device SDK and phone audio stand-ins). */
@RunWith(RobolectricTestRunner.class)
public class VoiceTalkManagerTest {
    private final VoiceTalkManager manager = VoiceTalkManager.getInstance();
    private final SimDevices.Device device = SimDevices.byAddress("127.0.0.1", 8000);
    private int user;

    @Before
    public void login() {
        user = HCNetSDK.getInstance().NET_DVR_Login_V30("127.0.0.1", 8000, "admin", "12345abc", null);
    }

    @After
    public void tearDown() {
        manager.stopTalk();
        device.audioEncType = 1;
    }

    @Test
    public void talkStartsSendsReceivesAndStops() {
        assertTrue(manager.startTalk(user, 1, 0));
        assertTrue(manager.isTalking());
        // A second start is refused and leaves the running session's device.
        assertFalse(manager.startTalk(user + 1, 1, 0));
        assertEquals(5607, ErrorReporter.getInstance().getLastErrorCode());
        assertEquals(user, manager.getUserId());

        // Feeds a 160-byte buffer through the local audio callback. The SDK's last error staying 0
        // shows the captured audio was passed on without failing.
        new LocalAudioCallback(manager).a(new byte[160], 160);
        assertEquals(0, HCNetSDK.getInstance().NET_DVR_GetLastError());
        assertEquals(0, manager.inputAudio(new byte[160], 160));

        manager.stopTalk();
        assertFalse(manager.isTalking());
        assertEquals(-1, manager.getUserId());
        // Once no session is running, inputAudio returns a nonzero result.
        assertTrue(manager.inputAudio(new byte[160], 160) != 0);
    }

    @Test
    public void refusedStartReportsItsError() {
        device.audioEncType = 3;
        // An audio encoding type of 3 on the device makes the start fail with 5204, while type 6
        // below is accepted.
        assertFalse(manager.startTalk(user, 1, 0));
        assertEquals(5204, ErrorReporter.getInstance().getLastErrorCode());

        // A user id with no login fails inside the SDK, and the manager passes the SDK's own last
        // error to ErrorReporter unchanged.
        assertFalse(manager.startTalk(user + 100, 1, 0));
        assertTrue(ErrorReporter.getInstance().getLastErrorCode() != 0);
        assertEquals(HCNetSDK.getInstance().NET_DVR_GetLastError(), ErrorReporter.getInstance().getLastErrorCode());
        assertFalse(manager.isTalking());

        device.audioEncType = 6;
        assertTrue(manager.startTalk(user, 1, 0));
    }
}
