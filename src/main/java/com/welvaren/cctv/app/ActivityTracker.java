/*
 * Keeps one shared tracker holding a list of activities, which addActivity and removeActivity
 * change under the instance lock. It also holds a single current-activity reference that callers
 * set and read on their own; getInstance creates the tracker on first use.
 */
package com.welvaren.cctv.app;

import android.app.Activity;

import java.util.ArrayList;

/**
 * activity管理器
 */

public class ActivityTracker {
    private final String tag = "ActivityManager";
    private Activity currentActivity = null;
    private static ActivityTracker instance = null;

    /**
     * Holds each added activity until it is removed; removing an activity that was never added
     * leaves the list unchanged.
     */
    private final ArrayList activities = new ArrayList();

    public ActivityTracker() {
    }

    public static ActivityTracker getInstance() {
        if (instance == null) {
            instance = new ActivityTracker();
        }
        return instance;
    }

    public synchronized void addActivity(Activity activity) {
        activities.add(activity);
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }
}
