/*
 * Runs one-step Wi-Fi setup through WifiConfigManager on reloaded simulated devices. After the
 * service is initialised with the application, a callback queues every DeviceInfo it reports, and
 * startConfig begins the search. The test then drains the queue until the device with the expected
 * serial shows up, stops the search, and checks that device's address and port.
 */
package com.welvaren.cctv.business.wificonfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.welvaren.cctv.app.CustomApplication;
import com.welvaren.cctv.business.wifi.DeviceInfo;
import com.welvaren.cctv.business.wifi.WifiConfigCallback;
import com.welvaren.cctv.business.wifi.WifiConfigService;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sim.SimDevices;

@RunWith(RobolectricTestRunner.class)
public class WifiConfigManagerTest {

    @Test
    public void oneStepSetupFindsConfiguredDevice() throws Exception {
        SimDevices.reload();
        final BlockingQueue<DeviceInfo> found = new ArrayBlockingQueue<DeviceInfo>(20);
        WifiConfigService wifi = WifiConfigManager.getInstance();
        wifi.init(CustomApplication.getInstance());
        wifi.setCallback(new WifiConfigCallback() {
            public void onDeviceFound(DeviceInfo info) {
                found.offer(info);
            }
        });
        // A serial made only of digits is accepted, but one containing a dash is not.
        assertTrue(wifi.isValidSerial("512345682"));
        assertFalse(wifi.isValidSerial("51234-682"));
        assertTrue(wifi.startConfig("home", "wifi-pass"));
        DeviceInfo garden = null;
        // The loop ends when the serial is found or when poll waits five seconds with no new
        // report. The queue holds at most 20 reports, and offer drops any beyond that.
        for (DeviceInfo info; garden == null && (info = found.poll(5, TimeUnit.SECONDS)) != null; ) {
            if ("512345682".equals(info.serial)) {
                garden = info;
            }
        }
        wifi.stopConfig();
        assertEquals("127.0.0.5", garden.ipAddress);
        assertEquals(8000, garden.port);
    }
}
