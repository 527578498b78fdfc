/*
 * Click handler on the local settings page that starts WiFiDeviceSerialActivity from the
 * fragment's host activity, the first screen of a device's Wi-Fi setup.
 */
package com.welvaren.cctv.ui.control.config;

import android.content.Intent;
import android.view.View;

import com.welvaren.cctv.ui.control.devices.wifi.WiFiDeviceSerialActivity;

/**
 * Wi-Fi setup of a device: the screen that hands the network to the device.
 */
class WifiQrEntryListener implements View.OnClickListener {
    final LocalConfigFragment fragment;

    WifiQrEntryListener(LocalConfigFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.startActivity(new Intent(fragment.getActivity(), WiFiDeviceSerialActivity.class));
    }
}
