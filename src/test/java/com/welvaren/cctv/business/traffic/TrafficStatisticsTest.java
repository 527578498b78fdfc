package com.welvaren.cctv.business.traffic;

import static org.junit.Assert.assertEquals;

import com.welvaren.cctv.app.settings.SystemConfig;
import com.welvaren.cctv.business.play.listener.TrafficListener;

import java.text.SimpleDateFormat;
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
        final long[] calls = {0};
        TrafficListener stream = new TrafficListener() {
            public long getTraffic() {
                calls[0]++;
                return 1000;
            }
        };
        TrafficManager.getInstance().addListener(stream);
        for (int i = 0; i < 50 && calls[0] == 0; i++) {
            Thread.sleep(50);
        }
        TrafficManager.getInstance().removeListener(stream);
        assertEquals(1000 * calls[0], total(stats));
        assertEquals(1000 * calls[0], stats.getNetworkHistoryFlow() + stats.getWifiHistoryFlow());

        // counted earlier this month: today starts at 0, the month and total keep their bytes
        String month = new SimpleDateFormat("yyyyMM", Locale.US).format(new Date());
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
        assertEquals("1.50KB", stats.formatFlow(1536));
    }
}
