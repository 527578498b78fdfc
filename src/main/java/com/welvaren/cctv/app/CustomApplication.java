/*
 * Application subclass that loads three native libraries when the class is initialised. On process
 * start it records itself as the shared instance, sets up configuration, database, device state
 * and several managers, creates a main-thread Handler and starts cloud messaging. shutdownSdk
 * resets channel settings, the Ezviz login state and device state, cleans up the HCNetSDK, marks
 * the SDK as shut down and clears the cache. restartSdk runs the start-up task again only after
 * such a shutdown. Other code reaches the managers through getInstance and the getters, whose
 * fields stay null until onCreate has run initManagers.
 */
package com.welvaren.cctv.app;

import android.app.Application;
import android.os.Handler;

import com.welvaren.cctv.app.settings.DeviceConfig;
import com.welvaren.cctv.app.settings.SystemConfig;
import com.welvaren.cctv.app.manager.CacheManager;
import com.welvaren.cctv.core.config.ConfigManager;
import com.welvaren.cctv.app.manager.DeviceInfo;
import com.welvaren.cctv.app.manager.MediaManager;
import com.welvaren.cctv.app.manager.SettingsManager;
import com.welvaren.cctv.app.manager.StartupTask;
import com.welvaren.cctv.app.manager.session.SessionStore;
import com.welvaren.cctv.business.stream.quality.ChannelSettingsManager;
import com.welvaren.cctv.business.cloudmessage.CloudMessageStarter;
import com.welvaren.cctv.business.wificonfig.DeviceStateManager;
import com.welvaren.cctv.business.ezviz.EzvizSession;
import com.welvaren.cctv.business.state.EzvizState;
import com.welvaren.cctv.business.util.Logger;
import com.welvaren.cctv.database.DatabaseManager;
import com.hikvision.netsdk.HCNetSDK;

/**
 * App 管理类
 */

public class CustomApplication extends Application {

    private static CustomApplication instance = null;

    /**
     * 全局共享缓存
     */
    private CacheManager cacheManager = null;
    private SessionStore sessionStore = null;
    private DeviceInfo deviceInfo = null;
    private MediaManager mediaManager = null;
    private SettingsManager settingsManager = null;
    /** Set by shutdownSdk (logout); the process lives on until the next start from the launcher. */
    private volatile boolean sdkShutdown = false;

    static {
        // Runs once per process when the class is first initialised, before onCreate and before
        // any manager is built.
        System.loadLibrary("gnustl_shared");
        System.loadLibrary("SystemTransform");
        System.loadLibrary("streamconvert");
    }

    public static CustomApplication getInstance() {
        return instance;
    }

    /**
     * Context-holding configuration singletons are set up first, then the database and device
     * state, then the managers kept in fields.
     */
    private void initManagers() {
        SystemConfig.getInstance().init(this);
        DeviceConfig.getInstance().setContext(this);

        DatabaseManager.getInstance().init(this);

        DeviceStateManager.getInstance().init(this);

        // ConfigManager and StartupTask are built without keeping a reference, so whatever they do
        // happens through their constructors alone.
        new ConfigManager(this);

        new StartupTask(this);

        cacheManager = new CacheManager(this);
        settingsManager = new SettingsManager(this);
        sessionStore = new SessionStore();

        mediaManager = new MediaManager(this);
    }

    /**
     * Called on logout while the process keeps running. The Ezviz session is marked logged out
     * only when its state is not already EZVIZ_LOGOUT. sdkShutdown is set before the cache is
     * cleared, so a later restartSdk knows to run the start-up task again.
     */
    public void shutdownSdk() {
        ChannelSettingsManager.getInstance().reset();

        if (EzvizSession.getInstance().getState() != EzvizState.EZVIZ_LOGOUT) {
            EzvizSession.getInstance().setLoggedIn(false);
        }

        DeviceStateManager.getInstance().reset();
        HCNetSDK.getInstance().NET_DVR_Cleanup();
        sdkShutdown = true;

        cacheManager.clear();
    }

    /** A start after a logout in this process runs the start-up work again (device SDK init). */
    public void restartSdk() {
        // The flag is cleared before StartupTask is built, so a second call with no shutdown in
        // between does nothing.
        if (sdkShutdown) {
            sdkShutdown = false;
            new StartupTask(this);
        }
    }

    /**
     * 主线程
     */
    private Handler mainHandler;

    public Handler getMainHandler() {
        return this.mainHandler;
    }

    public CacheManager getCacheManager() {
        return cacheManager;
    }

    public MediaManager getMediaManager() {
        return mediaManager;
    }

    public DeviceInfo getDeviceInfo() {
        return this.deviceInfo;
    }

    public SettingsManager getSettingsManager() {
        return settingsManager;
    }

    @Override
    public void onCreate() {
        // Set first, so any getInstance call made while the managers are being built returns this
        // object rather than null.
        instance = this;
        initManagers();

        // The no-argument Handler binds to the looper of the thread running onCreate, which is the
        // main thread; getMainHandler returns null until this line has run.
        mainHandler = new Handler();

        Logger.log("CustomLog", "CustomLog 初始化");

        CloudMessageStarter.start(this);
    }
}
