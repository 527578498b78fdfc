/*
 * Reads the cloud push configuration through a lazily created singleton. Each getter looks up its
 * key in the private cloud_settings preferences and falls back to the matching resource. Nothing
 * is cached, so a changed preference is seen on the next call. The alarm server address and the
 * country code come from SystemConfig instead, and only the alarm address falls back to a
 * resource.
 */
package com.welvaren.cctv.business.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.text.TextUtils;

import com.welvaren.cctv.R;
import com.welvaren.cctv.app.CustomApplication;
import com.welvaren.cctv.app.settings.SystemConfig;

/**
 * Cloud message (push) settings: the switches, the push server, the service domain that names
 * the XMPP server, the alarm server devices upload to, and the country. Unset preferences read as
 * the values shipped in res/values/cloud_settings.xml.
 */
public class CloudSettings {
    private static final String PREF_NAME = "cloud_settings";
    private static CloudSettings instance = null;

    public static synchronized CloudSettings getInstance() {
        if (instance == null) {
            instance = new CloudSettings();
        }
        return instance;
    }

    /**
     * Fetched afresh on every call from the application object, so CustomApplication must already
     * exist before any getter runs.
     */
    private SharedPreferences prefs() {
        return CustomApplication.getInstance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    private Resources res() {
        return CustomApplication.getInstance().getResources();
    }

    public boolean isCloudMessageEnabled() {
        // A stored preference wins. Without one, the resource value is used, so removing the key
        // brings back the shipped default.
        return prefs().getBoolean("cloud_message_enabled", res().getBoolean(R.bool.cloud_message_enabled));
    }

    public boolean isGcmEnabled() {
        return prefs().getBoolean("gcm_enabled", res().getBoolean(R.bool.gcm_enabled));
    }

    public String getPushServerHost() {
        return prefs().getString("push_server_host", res().getString(R.string.push_server_host));
    }

    public int getPushServerPort() {
        return prefs().getInt("push_server_port", res().getInteger(R.integer.push_server_port));
    }

    /** host[:port] of the service that tells where the XMPP server is. */
    public String getServiceDomain() {
        return prefs().getString("service_domain", res().getString(R.string.service_domain));
    }

    /** The region's alarm address, else the shipped one. */
    public String getAlarmServerAddress() {
        String addr = SystemConfig.getInstance().getRegionAlarmAddr();
        // TextUtils.isEmpty treats both null and an empty region address as unset, and either one
        // yields the resource address.
        return TextUtils.isEmpty(addr) ? res().getString(R.string.alarm_server_address) : addr;
    }

    public int getCountryCode() {
        return SystemConfig.getInstance().getCountryValue();
    }
}
