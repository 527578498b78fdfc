/*
 * Drives AlarmHostSetter against an AlarmHost server listening on the camera's address and HTTP
 * port. It checks the alarm upload host and port the setter writes there, and that disable clears
 * the host. It also checks the error codes reported when the password is wrong or the device has
 * stopped.
 */
package com.welvaren.cctv.business.cloudmessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.welvaren.cctv.R;
import com.welvaren.cctv.app.CustomApplication;
import com.welvaren.cctv.app.settings.SystemConfig;
import com.welvaren.cctv.common.error.ErrorReporter;
import com.welvaren.cctv.entity.Camera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AlarmHost;

@RunWith(RobolectricTestRunner.class)
public class AlarmHostSetterTest {

    @Test
    public void pointsDeviceAlarmUploadAtAlarmServer() throws Exception {
        Camera camera = new Camera();
        camera.setIpAddress("127.0.0.9");
        camera.setUserName("admin");
        camera.setPassword("12345abc");
        // Built with the same address, port and credentials as the camera, so the setter's login
        // works only while the camera's password matches.
        AlarmHost device = new AlarmHost("127.0.0.9", camera.getHttpPort(), "admin", "12345abc");
        AlarmHostSetter setter = new AlarmHostSetter();
        try {
            assertTrue(setter.enable(camera)); // no region alarm address: the shipped one
            assertEquals(CustomApplication.getInstance().getString(R.string.alarm_server_address), device.getHost());
            assertEquals(7200, device.getHostPort());
            // Once a region alarm address is saved, enable writes it in place of the
            // alarm_server_address resource.
            SystemConfig.getInstance().setRegionAlarmAddr("10.1.2.3");
            assertTrue(setter.enable(camera));
            assertEquals("10.1.2.3", device.getHost());
            assertTrue(setter.disable(camera));
            assertEquals("", device.getHost());

            camera.setPassword("wrong");
            assertFalse(setter.enable(camera));
            assertEquals(23, ErrorReporter.getInstance().getLastErrorCode());
            // With the device stopped, the next enable fails with a different code from the one
            // the wrong password gave.
            device.stop();
            assertFalse(setter.enable(camera));
            assertEquals(7, ErrorReporter.getInstance().getLastErrorCode());
        } finally {
            // Stops the server even when an assertion fails part way through the test.
            device.stop();
        }
    }
}
