/*
 * Answers layout questions from the current resources on each call, with nothing cached, so the
 * results follow configuration changes such as rotation. The three setters only store the sizes
 * they are given.
 */
package com.welvaren.cctv.app.manager;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.welvaren.cctv.R;

/**
 * Screen state of the running app: orientation, tablet, bar heights and the sizes the live view
 * measured.
 */
public class SettingsManager {
    private final Context context;
    private int screenWidth = 0;
    private int screenHeight = 0;
    private int windowAreaHeight = 0;

    public SettingsManager(Context context) {
        this.context = context;
    }

    /** The current orientation is landscape. */
    public boolean isLandscape() {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** The live view goes full screen in landscape. */
    public boolean isFullScreen() {
        return isLandscape();
    }

    public boolean isTablet() {
        // 600 dp on the smallest side is the tablet threshold. A phone turned to landscape keeps
        // the same smallest width, so it is still not a tablet.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public int getStatusBarHeight() {
        // Looks up the framework's own status bar dimension by name. If the platform defines none,
        // the id is 0 and the height is reported as 0.
        int id = Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? Resources.getSystem().getDimensionPixelSize(id) : 0;
    }

    public int getTitleBarHeight() {
        return context.getResources().getDimensionPixelSize(R.dimen.title_bar_height);
    }

    public int getBottomBarHeight() {
        return context.getResources().getDimensionPixelSize(R.dimen.bottom_bar_height);
    }

    public void setScreenWidth(int width) {
        this.screenWidth = width;
    }

    public void setScreenHeight(int height) {
        this.screenHeight = height;
    }

    public void setWindowAreaHeight(int height) {
        this.windowAreaHeight = height;
    }
}
