/*
 * Provides one lazily created helper that tests an intent for the launched-from-history flag. It
 * also caches the system ConnectivityManager, looked up through the application instance the first
 * time it is asked for.
 */
package com.welvaren.cctv.app;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

public class NetworkHelper {
    private static NetworkHelper instance = null;
    private ConnectivityManager connectivityManager = null;

    public NetworkHelper() {
    }

    public static synchronized NetworkHelper getInstance() {
        if (instance == null) {
            instance = new NetworkHelper();
        }
        return instance;
    }

    public boolean hasHistoryFlag(Intent intent) {
        // Returns false for a null intent; otherwise tests the FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY
        // bit of the intent's flags.
        return intent != null && (intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) > 0;
    }

    public synchronized ConnectivityManager getConnectivityManager() {
        if (connectivityManager == null) {
            connectivityManager = (ConnectivityManager) CustomApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        return connectivityManager;
    }
}
