/*
 * Counts streamed bytes by network kind and keeps the totals in SystemConfig. getInstance loads
 * the stored counters once, refresh reloads them, and both end in reset. reset zeroes the daily
 * counters on a new day, and also the monthly ones on a new month, by comparing yyyyMMdd stamps.
 * record adds bytes to the active network's counters and saves after every change, so the stored
 * values match the in-memory ones. All state is guarded by the instance lock.
 */
package com.welvaren.cctv.business.traffic;

import com.welvaren.cctv.app.settings.SystemConfig;
import com.welvaren.cctv.common.NetworkUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Stream traffic split into mobile network and Wi-Fi, each kept for today, this month and in
 * total, stored in SystemConfig's traffic keys with the day they were counted on.
 */
public class TrafficStatistics {
    private static TrafficStatistics instance = null;

    /**
     * Byte counts. History is the all-time total and is zeroed only by clear.
     */
    private long mobileToday, mobileMonth, mobileHistory;
    private long wifiToday, wifiMonth, wifiHistory;
    /**
     * The yyyyMMdd day the counters belong to. Empty until loaded.
     */
    private String currentTime = "";

    public static synchronized TrafficStatistics getInstance() {
        if (instance == null) {
            instance = new TrafficStatistics();
            instance.refresh();
        }
        return instance;
    }

    /** Reads the stored counters again and rolls them over to today. */
    public synchronized void refresh() {
        SystemConfig config = SystemConfig.getInstance();
        mobileToday = config.getMobileTodayTraffic();
        mobileMonth = config.getMobileMonthTraffic();
        mobileHistory = config.getMobileHistoryTraffic();
        wifiToday = config.getWifiTodayTraffic();
        wifiMonth = config.getWifiMonthTraffic();
        wifiHistory = config.getWifiHistoryTraffic();
        currentTime = config.getCurrentTime();
        reset();
    }

    /** Starts a new day (and month) when the date moved on since the last count. */
    public synchronized void reset() {
        // Locale.US keeps the digits ASCII, so the stamp compares with the stored one whatever the
        // device locale.
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        if (today.equals(currentTime)) {
            return;
        }
        mobileToday = 0;
        wifiToday = 0;
        // The first six characters are yyyyMM. A new day within the same month keeps the month
        // counters. A new month, or a null or shorter stored stamp, zeroes them too.
        if (currentTime == null || currentTime.length() < 6 || !today.startsWith(currentTime.substring(0, 6))) {
            mobileMonth = 0;
            wifiMonth = 0;
        }
        // Saving here stores the rollover even when no traffic is recorded afterwards.
        currentTime = today;
        save();
    }

    /** Adds bytes to the counters of the network in use. */
    public synchronized void record(long bytes) {
        // Zero and negative counts are ignored, so record never lowers a counter.
        if (bytes <= 0) {
            return;
        }
        // Any state that is not LAN, including no connection at all, is counted as mobile.
        if (NetworkUtil.isLanConnected()) {
            wifiToday += bytes;
            wifiMonth += bytes;
            wifiHistory += bytes;
        } else {
            mobileToday += bytes;
            mobileMonth += bytes;
            mobileHistory += bytes;
        }
        save();
    }

    /** Sets every counter back to zero. */
    public synchronized void clear() {
        mobileToday = mobileMonth = mobileHistory = 0;
        wifiToday = wifiMonth = wifiHistory = 0;
        save();
    }

    private void save() {
        SystemConfig.getInstance().saveTrafficStats(mobileToday, mobileMonth, mobileHistory,
                wifiToday, wifiMonth, wifiHistory, currentTime);
    }

    public String formatFlow(long bytes) {
        // Below 1024 the raw byte count is shown without decimals.
        if (bytes < 1024) {
            return bytes + "B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        // Divides by 1024 until the value is under 1024 or the unit is TB. For example, 1572864
        // bytes gives 1536.0 KB, then 1.50 MB, shown as "1.50MB". Larger amounts stay in TB.
        double value = bytes / 1024.0;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.2f%s", value, units[unit]);
    }

    /**
     * The Network getters return the mobile counters.
     */
    public synchronized long getNetworkTodayFlow() {
        return mobileToday;
    }

    public synchronized long getNetworkMonthFlow() {
        return mobileMonth;
    }

    public synchronized long getNetworkHistoryFlow() {
        return mobileHistory;
    }

    public synchronized long getWifiTodayFlow() {
        return wifiToday;
    }

    public synchronized long getWifiMonthFlow() {
        return wifiMonth;
    }

    public synchronized long getWifiHistoryFlow() {
        return wifiHistory;
    }
}
