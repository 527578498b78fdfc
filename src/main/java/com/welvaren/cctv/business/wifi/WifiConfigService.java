/*
 * Implementations take a Context in init and a WifiConfigCallback for results, then start or stop
 * sending the SSID and password. isValidSerial checks a serial's form.
 */
package com.welvaren.cctv.business.wifi;

import android.content.Context;

/**
 * One-step Wi-Fi setup: sends the Wi-Fi credentials to a new device and reports the devices that
 * then appear on the LAN.
 */
public interface WifiConfigService {
    void init(Context context);

    void setCallback(WifiConfigCallback callback);

    boolean isValidSerial(String serial);

    boolean startConfig(String ssid, String password);

    void stopConfig();
}
