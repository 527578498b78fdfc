package com.hikvision.wifi.configuration;

import android.content.Context;

import com.hikvision.sadp.Sadp;

import sim.SimDevices;
import sim.SimDevices.Device;

/**
 * Stand-in for the vendor one-step Wi-Fi setup, which broadcasts the Wi-Fi name and password to
 * a camera not yet on the network. startConfig returns 2 (started) and the simulated devices
 * waiting for Wi-Fi setup join the LAN, so SADP reports them; stopConfig ends the broadcast.
 */
public class OneStepWifiConfigurationManager {

    public static final int START_SUCCESS = 2;
    public static final int PARAM_ERROR = -1;
    public static final int ALREADY_STARTED = -2;

    private final String maskIpAddress;
    private boolean sending;

    public OneStepWifiConfigurationManager(Context context, String maskIpAddress) {
        this.maskIpAddress = maskIpAddress;
    }

    public synchronized int startConfig(String ssid, String password, int waitTime, int cycleCount) {
        if (ssid == null || ssid.length() == 0 || password == null || maskIpAddress == null
                || waitTime <= 0 || cycleCount <= 0) {
            return PARAM_ERROR;
        }
        if (sending) {
            return ALREADY_STARTED;
        }
        sending = true;
        boolean joined = false;
        // Every waiting device joins at once, whatever Wi-Fi name or password was given, whereas a
        // real camera joins only when it gets the right ones.
        for (Device d : SimDevices.all()) {
            synchronized (d) {
                if (d.wifiPending) {
                    d.wifiPending = false;
                    joined = true;
                }
            }
        }
        if (joined) {
            Sadp.getInstance().devicesChanged();
        }
        return START_SUCCESS;
    }

    public synchronized int stopConfig() {
        sending = false;
        return 0;
    }
}
