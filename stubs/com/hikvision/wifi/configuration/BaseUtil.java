package com.hikvision.wifi.configuration;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

/**
 * Stand-in for the vendor Wi-Fi setup helper: the broadcast address of the phone's Wi-Fi network
 * (from its DHCP address and mask), or 255.255.255.255 when there is none.
 */
public class BaseUtil {

    public static String getMaskIpAddress(Context context) {
        int broadcast = 0xffffffff;
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            DhcpInfo dhcp = wifi == null ? null : wifi.getDhcpInfo();
            if (dhcp != null && dhcp.ipAddress != 0 && dhcp.netmask != 0) {
                broadcast = (dhcp.ipAddress & dhcp.netmask) | ~dhcp.netmask;
            }
        } catch (RuntimeException e) {
            // no Wi-Fi service: the limited broadcast address
        }
        // DhcpInfo holds addresses with the first byte lowest
        return (broadcast & 0xff) + "." + (broadcast >> 8 & 0xff) + "." + (broadcast >> 16 & 0xff) + "." + (broadcast >> 24 & 0xff);
    }
}
