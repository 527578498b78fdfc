/*
 * Runs the app from its loading screen to the XMPP push service against a PushServer on the
 * configured cloud address, and checks the whole chain. That chain is token registration, the
 * server-info query, the account request and the XMPP login. Next, an alarm raises the in-app
 * badge while the main screen is up, and a later alarm becomes a notification that reopens the
 * app. The server records each request as a map of fields, and await polls those records. push
 * waits until the app's alarm record count or its notification count moves.
 */
package com.welvaren.cctv.business.cloudmessage.xmpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.welvaren.cctv.R;
import com.welvaren.cctv.app.CustomApplication;
import com.welvaren.cctv.app.settings.SystemConfig;
import com.welvaren.cctv.core.config.ConfigManager;
import com.welvaren.cctv.ui.control.loading.LoadingActivity;
import com.welvaren.cctv.ui.control.main.RootActivity;

import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import server.PushServer;

/** The app as it starts with its shipped cloud settings, against the push server stand-in on their address. */
@RunWith(RobolectricTestRunner.class)
public class XmppPushTest {
    private static PushServer server;

    @BeforeClass
    public static void startPushServer() throws Exception {
        server = new PushServer(); // before the app starts
    }

    @AfterClass
    public static void stopPushServer() throws Exception {
        server.stop();
    }

    /**
     * Polls the recorded requests every 50 ms for up to 600 rounds, about 30 seconds, and returns
     * the first whose field equals the value, or null on timeout. Callers dereference the result,
     * so a timeout shows up as a NullPointerException rather than an assertion message.
     */
    private static Map<String, String> await(String key, String value) throws InterruptedException {
        for (int i = 0; i < 600; i++) {
            for (Map<String, String> r : server.getRequests()) {
                if (value.equals(r.get(key))) {
                    return r;
                }
            }
            Thread.sleep(50);
        }
        return null;
    }

    /** An alarm pushed by the stand-in to the phone logged in over XMPP, until the app has recorded or shown it. */
    private static void push(String message) throws Exception {
        NotificationManager nm = (NotificationManager) CustomApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        // Counts taken before the push, so the loop below can tell when either of them has moved.
        int records = ConfigManager.getInstance().getCount(), shown = shadowOf(nm).size();
        // The payload's serial and channel are the ones that later appear as extras in the
        // notification's intent.
        assertEquals(1, server.push(message, "{\"device_serial\":\"512345680\",\"channel_number\":1}"));
        // Waits at most 200 rounds of 50 ms, about 10 seconds. It stops as soon as the app has
        // either recorded the alarm or posted a notification, whichever the current screen leads
        // to.
        for (int i = 0; i < 200 && ConfigManager.getInstance().getCount() == records && shadowOf(nm).size() == shown; i++) {
            Thread.sleep(50); // the broadcast is posted to the main looper a moment after it is recorded
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void startRegistersAndAlarmsShowOnBadgeThenAsNotification() throws Exception {
        CustomApplication app = CustomApplication.getInstance();
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // The main screen is built from the intent the loading screen started, so it receives what
        // the loading screen passed on.
        RootActivity root = Robolectric.buildActivity(RootActivity.class, shadowOf(loading).getNextStartedActivity()).setup().get();
        Intent started = shadowOf(app).getNextStartedService();
        // Building the service from the intent the app itself started proves that startup asked
        // for it. Only create() runs here; destroy() at the end is what sends the logout.
        ServiceController<XMPPIntentService> service = Robolectric.buildService(XMPPIntentService.class, started).create();
        assertNotEquals(0, shadowOf(service.get()).getLastForegroundNotificationId()); // 0 would keep it in the background

        String phone = SystemConfig.getInstance().getHardwareCode();
        // The type 4 request must carry the same token the app saved as its registration id.
        String token = await("type", "4").get("token");
        assertEquals(SystemConfig.getInstance().getGcmRegisterId(), token);
        assertTrue(await("path", "/mobileService/queryServerInfo.do").get("body").contains("servertype=\"6\""));
        // The type 1 request carries the phone's hardware code as username, which is also the base
        // of the XMPP login id checked below.
        assertEquals(phone, await("type", "1").get("username"));
        // Waits up to about 10 seconds without failing by itself; a missing connection is caught
        // by the login check below.
        for (int i = 0; i < 200 && !XmppPushOperator.getInstance().isConnected(); i++) {
            Thread.sleep(50); // logged in, and the packet listener added
        }
        // The login id is the hardware code with a dev- prefix, the same id the logout request
        // must carry at the end.
        assertNotNull(await("login", "dev-" + phone)); // by the stand-in, over TLS

        // After one push while the main screen is in front, the indicator must read 1 and be
        // visible.
        TextView badge = (TextView) root.findViewById(R.id.menu_indicators);
        push("Motion detected");
        assertEquals("1", badge.getText().toString());
        assertTrue(badge.isShown());

        // Back asks for confirmation, and pressing the positive button takes the media manager
        // offline. The loop waits for that for up to 100 rounds of 100 ms, idling the main looper
        // each time.
        root.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 100 && app.getMediaManager().isOnline(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        // With the media manager offline, this alarm must end up as a notification rather than a
        // badge count.
        push("Line crossing");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = null;
        // The last notification that has a content intent is kept, so the alarm is picked even
        // though the foreground notification is also in the list.
        for (Notification shown : shadowOf(nm).getAllNotifications()) {
            n = shown.contentIntent != null ? shown : n; // the service's own foreground notification has none
        }
        assertEquals("Line crossing", shadowOf(n).getContentText());
        // Tapping the notification must reopen the app through the loading screen, with the pushed
        // serial and channel as extras.
        Intent opened = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(LoadingActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("512345680", opened.getStringExtra("notification_device_serial"));
        assertEquals(1, opened.getIntExtra("notification_channel_number", -1));

        // Destroying the service must send a logout whose device id matches the one used to log
        // in.
        service.destroy();
        assertEquals("dev-" + phone, await("action", "logout").get("deviceid"));
    }
}
