/*
 * Reads the app's label and version name from the package manager on every call. It also keeps a
 * volatile online flag that setActive writes and isOnline reads, so a value set on one thread is
 * seen on the others.
 */
package com.welvaren.cctv.app.manager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The app's identity (title, name, version from the package) and whether its main screen is up
 * (online): alarms then go to the in-app list instead of the status bar.
 */
public class MediaManager {
    private final Context context;
    private volatile boolean online = false;

    public MediaManager(Context context) {
        this.context = context;
    }

    public String getTitle() {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public String getAppName() {
        return getTitle();
    }

    public String getVersionName() {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package manager cannot find the app's own package, the version name comes
            // back empty instead of throwing.
            return "";
        }
    }

    public void setActive(boolean active) {
        this.online = active;
    }

    public boolean isOnline() {
        return online;
    }
}
