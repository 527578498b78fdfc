/*
 * Answers whether the active connection is a local network, using the ConnectivityManager that
 * NetworkHelper supplies.
 */
package com.welvaren.cctv.common;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.welvaren.cctv.app.NetworkHelper;

/**
 * Network state checks.
 */
public class NetworkUtil {
    /** True when the phone is on a local network (Wi-Fi or Ethernet). */
    public static boolean isLanConnected() {
        ConnectivityManager cm = NetworkHelper.getInstance().getConnectivityManager();
        // A missing manager or no active network counts as not connected. Mobile data and every
        // other type also return false.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected()
                && (info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_ETHERNET);
    }
}
