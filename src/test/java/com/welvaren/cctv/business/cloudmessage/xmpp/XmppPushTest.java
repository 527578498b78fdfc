package com.welvaren.cctv.business.cloudmessage.xmpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welvaren.cctv.app.settings.SystemConfig;
import com.welvaren.cctv.business.settings.CloudSettings;

import java.util.Map;

import org.jivesoftware.smack.SmackConfiguration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import server.PushServer;

@RunWith(RobolectricTestRunner.class)
public class XmppPushTest {

    private static Map<String, String> await(PushServer server, String action) throws InterruptedException {
        for (int i = 0; i < 600; i++) {
            for (Map<String, String> r : server.getRequests()) {
                if (action.equals(r.get("action"))) {
                    return r;
                }
            }
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void serviceFetchesPushServerRegistersAndLogsOut() throws Exception {
        PushServer server = new PushServer();
        SmackConfiguration.setPacketReplyTimeout(1000); // the stand-in answers no XMPP: its connect fails in 3 s, not 15
        try {
            CloudSettings.getInstance().setServiceDomain("127.0.0.1:" + server.getPort());
            CloudSettings.getInstance().setCloudMessageEnabled(true);
            ServiceController<XMPPIntentService> service = Robolectric.buildService(XMPPIntentService.class).create();

            Map<String, String> register = await(server, "register");
            String query = server.getRequests().get(0).get("body");
            assertTrue(query.contains("servertype=\"6\""));
            String phone = SystemConfig.getInstance().getHardwareCode();
            assertEquals(phone, register.get("username"));
            assertEquals("1", register.get("type"));

            // the XMPP leg is tried and fails (no TLS here), so the phone is not connected
            assertTrue(!XmppPushOperator.getInstance().isConnected());
            service.destroy();
            Map<String, String> logout = await(server, "logout");
            assertEquals("dev-" + phone, logout.get("deviceid"));
        } finally {
            CloudSettings.getInstance().setCloudMessageEnabled(false);
            server.stop();
        }
    }
}
