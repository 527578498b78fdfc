/*
 * The whole task runs in the constructor, so creating the object is the start-up. A failed
 * NET_DVR_Init is only logged, and the constructor still completes.
 */
package com.welvaren.cctv.app.manager;

import com.hikvision.netsdk.HCNetSDK;
import com.welvaren.cctv.app.CustomApplication;
import com.welvaren.cctv.business.util.Logger;

/**
 * Start-up work no other part does: initialises the device SDK when the app starts, and again at a
 * start after a logout cleaned it up (CustomApplication.restartSdk).
 */
public class StartupTask {
    public StartupTask(CustomApplication application) {
        if (!HCNetSDK.getInstance().NET_DVR_Init()) {
            Logger.log("StartupTask", "NET_DVR_Init failed");
        }
    }
}
