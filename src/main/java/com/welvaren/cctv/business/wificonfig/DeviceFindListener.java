/*
 * Filters SADP device-discovery results and hands acceptable ones to the owning
 * WifiConfigManager's listener as DeviceInfo. A result must have non-null serial and IPv4 fields,
 * a usable port, an iResult of 1, 2 or 4, and an address passing isValidAddress.
 */
package com.welvaren.cctv.business.wificonfig;

import com.welvaren.cctv.common.ByteUtils;
import com.welvaren.cctv.business.wifi.DeviceInfo;
import com.hikvision.sadp.DeviceFindCallBack;
import com.hikvision.sadp.SADP_DEVICE_INFO;

class DeviceFindListener implements DeviceFindCallBack {
    
    final WifiConfigManager owner;
    
    DeviceFindListener(final WifiConfigManager owner) {
        this.owner = owner;
    }
    
    @Override
    public void fDeviceFindCallBack(SADP_DEVICE_INFO deviceInfo) {
        byte[] bSerialArray = ByteUtils.trim(deviceInfo.szSerialNO);
        byte[] bIpv4Addr = ByteUtils.trim(deviceInfo.szIPv4Address);
        int port = deviceInfo.dwPort;
        int devMode = deviceInfo.iResult;
        // Ports outside 1..65535 are rejected; for example, a device reporting port 0 is skipped.
        if (bSerialArray == null || bIpv4Addr == null || port < 1 || port > 65535) {
            return;
        }
        
        if (1 != devMode 
                && 2 != devMode 
                && 4 != devMode) {
            return;
        }
        
        String serial = new String(bSerialArray);
        String localIPv4 = new String(bIpv4Addr);
        if (!owner.isValidAddress(localIPv4)) {
            // 忽略未成功分配IP地址的设备
            return;
        }
        
        DeviceInfo aInfo = new DeviceInfo();
        aInfo.ipAddress = localIPv4;
        aInfo.serial = serial;
        aInfo.port = port;
        
        // Held under owner.lock so this delivery cannot interleave with setCallback swapping the
        // listener.
        synchronized (owner.lock) {
            if (null != owner.listener) {
                owner.listener.onDeviceFound(aInfo);
            }
        }
    }
}
