/*
 * Lazily created singleton that reads play configuration from SettingsManager.
 */
package com.welvaren.cctv.util.config;

import com.welvaren.cctv.business.decode.SettingsManager;

/**
 * App-wide play configuration.
 */
public class AppConfig {
    private static AppConfig instance = null;

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    /** What a restarted stream plays with: whether hard decoding is on. */
    public boolean getPlayParams() {
        // Read from SettingsManager on every call, not cached.
        return SettingsManager.getInstance().isEnabled();
    }
}
