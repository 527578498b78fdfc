/*
 * Plays back a recorded segment of a cloud channel through PlaybackSession and SurfaceManager. It
 * checks the time range handed to the player, the end message, refused starts and stall reporting.
 * A handler on the main looper records each message's what and arg1, and the tests idle the looper
 * to collect them. Each test logs in a cloud session first and marks it logged out afterwards. The
 * record ends 10 seconds after start unless a test moves it.
 */
package com.welvaren.cctv.business.playback.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceView;

import com.hik.CASClient.CASClient;
import com.welvaren.cctv.business.ezviz.EzvizSession;
import com.welvaren.cctv.business.playback.PlaybackBase;
import com.welvaren.cctv.business.playback.PlaybackSession;
import com.welvaren.cctv.business.playback.control.SurfaceManager;
import com.welvaren.cctv.business.playback.control.SurfaceManagerTest;
import com.welvaren.cctv.business.playback.event.PlaybackEvent;
import com.welvaren.cctv.business.playback.event.PlaybackListener;
import com.welvaren.cctv.common.error.ErrorReporter;
import com.welvaren.cctv.entity.Channel;
import com.welvaren.cctv.entity.record.ScheduleRecord;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Playback of a recorded Ezviz segment (Ezviz cloud and CAS stand-ins). */
@RunWith(RobolectricTestRunner.class)
public class EzvizPlaybackTest {
    private final List<int[]> messages = new ArrayList<int[]>();
    /**
     * Returning true marks the message as handled, so the handler's own handleMessage is not
     * called.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            messages.add(new int[] {msg.what, msg.arg1});
            return true;
        }
    });
    private SurfaceView view;
    private Channel channel;
    private ScheduleRecord record;
    private Calendar start;

    @Before
    public void setUp() {
        view = SurfaceManagerTest.attached();
        channel = new Channel();
        channel.setSerialNumber("512345680");
        record = new ScheduleRecord();
        record.setChannelNo(1);
        start = Calendar.getInstance();
        record.setEndTime(start.getTimeInMillis() + 10000L);
        assertTrue(EzvizSession.getInstance().login("user@example.com", "secret"));
    }

    @After
    public void tearDown() {
        SurfaceManager.getInstance().stop(view);
        EzvizSession.getInstance().setLoggedIn(false);
    }

    /**
     * Gives each caller its own Calendar offset from start; at(60000L) is one minute after start.
     */
    private Calendar at(long offset) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(start.getTimeInMillis() + offset);
        return c;
    }

    @Test
    public void segmentPlaysToClampedEndAndEnds() throws Exception {
        // The requested end is 60 seconds after start but the record ends after 10, so the
        // player's source end is cut back to the record's end.
        PlaybackSession session = new PlaybackSession(view, channel, record, start, at(60000L), true, handler);
        assertTrue(session.start());
        EzvizPlaybackPlayer player = (EzvizPlaybackPlayer) session.getPlayer();
        assertEquals(start.getTimeInMillis(), player.getPlaybackSource().getStartTime().getTimeInMillis());
        assertEquals(record.getEndTime(), player.getPlaybackSource().getEndTime().getTimeInMillis());

        int[] end = null;
        // Up to 100 rounds of 30 ms, about 3 seconds, idling the looper each time and keeping the
        // last MSG_ERROR seen. The test expects an arg1 of 0 for the segment ending.
        for (int i = 0; i < 100 && end == null; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
            for (int[] m : messages) {
                if (m[0] == PlaybackBase.MSG_ERROR) {
                    end = m;
                }
            }
        }
        assertEquals(0, end[1]);
        assertTrue(player.getBytesRead() > 40);
        session.stop();
        // A stopped session cannot be started again.
        assertFalse(session.start());
    }

    @Test
    public void refusedStartsReportTheirError() {
        Channel other = new Channel();
        other.setSerialNumber("DS-7608NI0820160101CCWR512345678");
        // A different serial fails with 105002. A start 20 seconds in, past the record's 10-second
        // end, fails with 5606. Once the cloud session is logged out, the start fails with 10002.
        assertFalse(new PlaybackSession(view, other, record, start, at(5000L), true, handler).start());
        assertEquals(105002, ErrorReporter.getInstance().getLastErrorCode());

        assertFalse(new PlaybackSession(view, channel, record, at(20000L), at(30000L), true, handler).start());
        assertEquals(5606, ErrorReporter.getInstance().getLastErrorCode());

        EzvizSession.getInstance().setLoggedIn(false);
        assertFalse(new PlaybackSession(view, channel, record, start, at(5000L), true, handler).start());
        assertEquals(10002, ErrorReporter.getInstance().getLastErrorCode());
    }

    @Test
    public void stalledPlaybackIsReported() throws Exception {
        final List<PlaybackEvent> events = new ArrayList<PlaybackEvent>();
        SurfaceManager.getInstance().addPlaybackListener(new PlaybackListener() {
            @Override
            public void onPlaybackEvent(PlaybackEvent event) {
                events.add(event);
            }
        });
        // The record and the requested range both stretch to 100 seconds, so playback does not end
        // by itself during the test.
        record.setEndTime(start.getTimeInMillis() + 100000L);
        assertTrue(SurfaceManager.getInstance().startPlayback(view, channel, record, start, at(100000L)));
        EzvizPlaybackPlayer player = (EzvizPlaybackPlayer) SurfaceManager.getInstance().getPlayer(view);
        // Waits up to about one second while the play time is still -1.
        for (int i = 0; i < 100 && player.getPlayTime() == -1; i++) {
            Thread.sleep(10);
        }
        // The stream stops arriving, without an end.
        CASClient.getInstance().stopPlayback(player.sessionId);
        Thread.sleep(50);
        // Setting the last play time to the current one and the stall count to 99 lets this single
        // tick raise the stall, without waiting for real ticks to build up the count.
        player.lastPlayTime = player.getPlayTime();
        player.stallCount = 99;
        new PlayerTickListener(player).onTick();
        // Runs anything the tick posted to the main looper before the events are counted.
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one event, with 5608 and the schedule record as its channel, and the view's
        // player has been removed.
        assertEquals(1, events.size());
        assertEquals(5608, events.get(0).getErrorCode());
        assertEquals(record, events.get(0).getChannel());
        assertNull(SurfaceManager.getInstance().getPlayer(view));
    }
}
