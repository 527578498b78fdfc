package com.welvaren.cctv.business.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.welvaren.cctv.app.CustomApplication;
import com.welvaren.cctv.app.settings.SystemConfig;

/**
 * Cloud message (push) settings: the switches, the push server, the service domain that names
 * the XMPP server, the alarm server devices upload to, and the country.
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

    private SharedPreferences prefs() {
        return CustomApplication.getInstance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public boolean isCloudMessageEnabled() {
        return prefs().getBoolean("cloud_message_enabled", false);
    }

    public void setCloudMessageEnabled(boolean enabled) {
        prefs().edit().putBoolean("cloud_message_enabled", enabled).commit();
    }

    public boolean isGcmEnabled() {
        return prefs().getBoolean("gcm_enabled", false);
    }

    public String getPushServerHost() {
        return prefs().getString("push_server_host", getServiceDomain());
    }

    public int getPushServerPort() {
        return prefs().getInt("push_server_port", 80);
    }

    /** host[:port] of the service that tells where the XMPP server is; the region's DDNS address by default. */
    public String getServiceDomain() {
        return prefs().getString("service_domain", SystemConfig.getInstance().getRegionDdnsAddr());
    }

    public void setServiceDomain(String domain) {
        prefs().edit().putString("service_domain", domain).commit();
    }

    public String getAlarmServerAddress() {
        return SystemConfig.getInstance().getRegionAlarmAddr();
    }

    public int getCountryCode() {
        return SystemConfig.getInstance().getCountryValue();
    }
}
