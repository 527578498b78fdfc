package com.welvaren.cctv.app.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.welvaren.cctv.app.CustomApplication;
import com.welvaren.cctv.core.config.ConfigManager;
import com.welvaren.cctv.core.event.ConfigChangeListener;
import com.welvaren.cctv.ui.control.loading.LoadingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CloudMessageReceiverTest {
    private final CustomApplication app = CustomApplication.getInstance();

    private void pushAlarm() {
        Intent intent = new Intent("com.welvaren.cctv.app.receiver.CloudMessageReceiver").setPackage(app.getPackageName());
        intent.putExtra("id", "7");
        intent.putExtra("message", "Motion detected");
        intent.putExtra("ext", "{\"device_serial\":\"512345680\",\"device_name\":\"Front door\",\"channel_number\":1,"
                + "\"channel_name\":\"Camera 01\",\"message_type_index\":3,\"device_time\":1700000000000}");
        app.sendBroadcast(intent);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void alarmGoesToInAppListWhileOnline() {
        final int[] heard = {0};
        ConfigManager.getInstance().addListener(new ConfigChangeListener() {
            public void onChanged() {
                heard[0]++;
            }
        });
        int before = ConfigManager.getInstance().getCount();
        app.getMediaManager().setActive(true);
        pushAlarm();
        assertEquals(before + 1, ConfigManager.getInstance().getCount());
        assertEquals(1, heard[0]);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
    }

    @Test
    public void alarmBecomesNotificationOpeningLoadingWhenOffline() {
        app.getMediaManager().setActive(false);
        pushAlarm();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Motion detected", shadowOf(n).getContentText());
        Intent opened = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(LoadingActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getBooleanExtra("is_from_notification", false));
        assertEquals("512345680", opened.getStringExtra("notification_device_serial"));
        assertEquals(1, opened.getIntExtra("notification_channel_number", -1));
        assertEquals(3, opened.getIntExtra("notification_message_type_index", -1));
    }

    @Test
    public void registrationErrorShowsToast() {
        Intent intent = new Intent("com.welvaren.cctv.cloudmessage.ERROR_INFO").setPackage(app.getPackageName());
        intent.putExtra("get_registerid_error", "account_missing");
        app.sendBroadcast(intent);
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(com.welvaren.cctv.R.string.kNeedGMailAccount), ShadowToast.getTextOfLatestToast());
    }
}
