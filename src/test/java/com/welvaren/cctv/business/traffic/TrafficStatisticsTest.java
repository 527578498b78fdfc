/*
 * Follows a live stream's bytes into TrafficStatistics. A device is added and logged in, channel 1
 * plays for one second, and after stop the today, month and history totals (network plus Wi-Fi)
 * must all equal the same count. Counters are then saved through SystemConfig with a date and
 * refreshed. A date earlier in the current month resets only today, and a date in an earlier month
 * also resets the month, while the history totals are kept.
 */
package com.welvaren.cctv.business.traffic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welvaren.cctv.app.settings.SystemConfig;
import com.welvaren.cctv.business.playback.control.SurfaceManager;
import com.welvaren.cctv.business.playback.control.SurfaceManagerTest;
import com.welvaren.cctv.business.wificonfig.DeviceStateManager;
import com.welvaren.cctv.common.model.RegMode;
import com.welvaren.cctv.data.device.DeviceRepository;
import com.welvaren.cctv.entity.Camera;
import com.welvaren.cctv.entity.channel.ChannelEntity;

import android.view.SurfaceView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrafficStatisticsTest {

    private static long total(TrafficStatistics s) {
        return s.getNetworkTodayFlow() + s.getWifiTodayFlow();
    }

    @Test
    public void playingStreamIsCountedPerDayMonthAndTotal() throws Exception {
        TrafficStatistics stats = TrafficStatistics.getInstance();
        Camera dvr = new Camera();
        dvr.setName("Shop DVR");
        dvr.setRegMode(RegMode.IP_DOMAIN);
        dvr.setIpAddress("127.0.0.2");
        dvr.setPort(8000);
        dvr.setUserName("admin");
        dvr.setPassword("hik12345");
        ArrayList list = new ArrayList();
        list.add(dvr);
        // addDevices returns the stored devices, and the returned entry is used from here on for
        // login and playback.
        dvr = (Camera) DeviceRepository.getInstance().addDevices(list).get(0);
        assertTrue(DeviceStateManager.getInstance().login(dvr));
        ChannelEntity channel = new ChannelEntity();
        channel.setChannelNo(1);
        SurfaceView view = SurfaceManagerTest.attached();
        assertTrue(SurfaceManager.getInstance().startLive(view, dvr, channel));
        Thread.sleep(1000); // shorter than the 3 s poll: the bytes are counted as the player stops
        SurfaceManager.getInstance().stop(view);
        long counted = total(stats);
        assertTrue(counted > 0);
        assertEquals(counted, stats.getNetworkMonthFlow() + stats.getWifiMonthFlow());
        assertEquals(counted, stats.getNetworkHistoryFlow() + stats.getWifiHistoryFlow());
        // the stopped stream is no longer polled
        TrafficManager.getInstance().notifyTraffic();
        assertEquals(counted, total(stats));

        // counted earlier this month: today starts at 0, the month and total keep their bytes
        String month = new SimpleDateFormat("yyyyMM", Locale.US).format(new Date());
        // The six counters are network today, month and history, then Wi-Fi today, month and
        // history, as the getters below read them back. Day 00 of the current month can never be
        // today.
        SystemConfig.getInstance().saveTrafficStats(5, 50, 500, 7, 70, 700, month + "00");
        stats.refresh();
        assertEquals(0, total(stats));
        assertEquals(50, stats.getNetworkMonthFlow());
        assertEquals(700, stats.getWifiHistoryFlow());

        // counted in an earlier month: the month starts again too
        SystemConfig.getInstance().saveTrafficStats(5, 50, 500, 7, 70, 700, "20000101");
        stats.refresh();
        assertEquals(0, stats.getNetworkMonthFlow() + stats.getWifiMonthFlow());
        assertEquals(500, stats.getNetworkHistoryFlow());
        // 1536 bytes is 1.5 times 1024, shown with two decimals and the KB unit.
        assertEquals("1.50KB", stats.formatFlow(1536));
    }
}
