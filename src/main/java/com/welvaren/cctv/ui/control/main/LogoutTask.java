/*
 * Runs after the main screen has finished: it turns off the media manager and clears the activity
 * tracker's entry for this activity.
 */
package com.welvaren.cctv.ui.control.main;

import com.welvaren.cctv.app.ActivityTracker;
import com.welvaren.cctv.app.CustomApplication;

/**
 * Logout work after the main screen finished: alarms are no longer handled in the app, and the
 * tracker drops the closed activity.
 */
class LogoutTask implements Runnable {
    final RootActivity activity;

    LogoutTask(RootActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        CustomApplication.getInstance().getMediaManager().setActive(false);
        ActivityTracker tracker = ActivityTracker.getInstance();
        // The entry is cleared only while it still points at this activity, so a newer current
        // activity is left alone.
        if (tracker.getCurrentActivity() == this.activity) {
            tracker.setCurrentActivity(null);
        }
    }
}
