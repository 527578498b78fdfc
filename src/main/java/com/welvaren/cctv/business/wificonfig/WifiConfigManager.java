/*
 * Drives one-step Wi-Fi provisioning alongside SADP device discovery. init must run first,
 * creating the wifiManager and DeviceFindListener that startConfig uses. startConfig launches
 * provisioning then discovery and sets configuring; stopConfig stops both. Discovered devices
 * reach the setCallback listener through DeviceFindListener.
 */
package com.welvaren.cctv.business.wificonfig;

import android.content.Context;
import android.text.TextUtils;

import com.welvaren.cctv.common.SerialValidator;
import com.welvaren.cctv.business.wifi.WifiConfigCallback;
import com.welvaren.cctv.business.wifi.WifiConfigService;
import com.hikvision.sadp.DeviceFindCallBack;
import com.hikvision.sadp.Sadp;
import com.hikvision.wifi.configuration.BaseUtil;
import com.hikvision.wifi.configuration.OneStepWifiConfigurationManager;

import java.util.regex.Pattern;

public class WifiConfigManager implements WifiConfigService {

    private static WifiConfigManager instance = null;
    private final Pattern linkLocalPattern = Pattern.compile("^169.254.*");
    private final Pattern zeroAddressPattern = Pattern.compile("0.0.0.0");
    private final Pattern broadcastPattern = Pattern.compile("255.255.255.*");

    private OneStepWifiConfigurationManager wifiManager = null;
    private DeviceFindCallBack findCallback = null;
    WifiConfigCallback listener;
    /**
     * Guards listener between setCallback and DeviceFindListener's delivery; it is a separate
     * monitor from the one the synchronized methods use.
     */
    final Object lock = new Object();
    
    private boolean configuring = false;

    public static synchronized WifiConfigService getInstance() {
        if (instance == null) {
            instance = new WifiConfigManager();
        }
        return instance;
    }

    private WifiConfigManager() {
    }
    
    final boolean isValidAddress(String addr) {
        return !linkLocalPattern.matcher(addr).matches()
                && !zeroAddressPattern.matcher(addr).matches()
                && !broadcastPattern.matcher(addr).matches();
    }

    @Override
    public synchronized void stopConfig() {
        // A no-op unless startConfig succeeded, so calling it twice is harmless.
        if (configuring) {
            Sadp.getInstance().SADP_Stop();
            wifiManager.stopConfig();
            configuring = false;
        }
    }

    @Override
    public void init(Context ctx) {
        String ipAddr = BaseUtil.getMaskIpAddress(ctx);
        wifiManager = new OneStepWifiConfigurationManager(ctx, ipAddr); 
        findCallback = new DeviceFindListener(this);
    }

    @Override
    public void setCallback(WifiConfigCallback callback) {
        synchronized (lock) {
            listener = callback;
        }
    }
    
    @Override
    public boolean isValidSerial(String serial) {
        // Example: a 9-character serial that SerialValidator accepts passes; null, empty or any
        // other length fails.
        return !TextUtils.isEmpty(serial) 
                && SerialValidator.isValid(serial)
                && serial.length() == 9;
    }
    
    @Override
    public synchronized boolean startConfig(String ssid, String pwd) {
        // While already configuring, it returns true without restarting anything.
        if (!configuring) {
            int waitTime = 10;
            int cycCount = 200;
            int ret = wifiManager.startConfig(ssid, pwd, waitTime, cycCount);
            // Only a result of 2 counts as started; anything else fails before discovery begins.
            if (ret != 2) { 
                return false; 
            }
            
            boolean sadpStarted =  Sadp.getInstance().SADP_Start_V30(findCallback);
            if (!sadpStarted) {
                // Provisioning is stopped again so a discovery failure leaves nothing running.
                wifiManager.stopConfig();
                return false;
            }
            
            Sadp.getInstance().SADP_SetAutoRequestInterval(10);
            configuring = true;
        }
        return true;
    }
    
}
