/*
 * Turns an alarm record into a system notification. Its title is the media manager's title, its
 * text is the record's message type, and tapping it opens LoadingActivity through a PendingIntent
 * that carries the record's fields as extras. The single helper reads the application context and
 * NotificationManager when first created. CustomApplication.onCreate must therefore have set its
 * instance before getInstance is first called. Each notification gets a fresh id from
 * ChannelRegistry, used both as the notify id and as the PendingIntent request code.
 */
package com.welvaren.cctv.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.welvaren.cctv.R;
import com.welvaren.cctv.core.registry.ChannelRegistry;
import com.welvaren.cctv.entity.RecordFile;
import com.welvaren.cctv.ui.control.loading.LoadingActivity;

import java.util.Random;

/**
 * 消息推送
 */

public class NotificationHelper {
    private static final Random random = new Random(System.currentTimeMillis());

    private static final String CHANNEL_ID = "alarm_messages";

    private static NotificationHelper instance = null;

    private int notificationId = 0;
    private Context context = CustomApplication.getInstance().getApplicationContext();
    private NotificationManager notificationManager = null;


    private NotificationHelper() {
        notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static synchronized NotificationHelper getInstance() {
        if (instance == null) {
            instance = new NotificationHelper();
        }
        return instance;
    }

    public void showNotification(RecordFile recordFile) {
        Notification.Builder builder;
        // From API 26 a notification must name a channel. The channel is created on every call,
        // but creating one that already exists with the same id does not add a second; its
        // user-visible name is the media manager's title.
        if (Build.VERSION.SDK_INT >= 26) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    CustomApplication.getInstance().getMediaManager().getTitle(), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(R.drawable.ic_launcher);
        // Sound and lights use the device defaults, and auto-cancel removes the notification once
        // it is tapped.
        builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS);
        builder.setAutoCancel(true);
        builder.setWhen(System.currentTimeMillis());
        builder.setTicker(recordFile.getMessageType());

        // A new id per call keeps earlier notifications on screen instead of replacing them. As
        // the request code it also keeps each pending intent's extras separate, since
        // FLAG_UPDATE_CURRENT with a reused code would overwrite the earlier intent's extras.
        notificationId = ChannelRegistry.getInstance().nextId();
        Intent msgIntent = new Intent(context, LoadingActivity.class);
        msgIntent.putExtra("is_from_notification", true);
        msgIntent.putExtra("notification_device_serial", recordFile.getDeviceSerial());
        msgIntent.putExtra("notification_device_name", recordFile.getDeviceName());
        msgIntent.putExtra("notification_channel_number", recordFile.getChannelNumber());
        msgIntent.putExtra("notification_alarm_output_number", recordFile.getAlarmOutputNumber());
        msgIntent.putExtra("notification_channel_name", recordFile.getChannelName());
        msgIntent.putExtra("notification_message_type", recordFile.getMessageType());
        msgIntent.putExtra("notification_message_type_index", recordFile.getMessageTypeIndex());
        msgIntent.putExtra("notification_message_app_time", recordFile.getAppTime());
        msgIntent.putExtra("notification_message_device_time", recordFile.getDeviceTime());
        msgIntent.putExtra("notification_version", recordFile.getVersion());
        msgIntent.putExtra("notification_id", this.notificationId);
        // FLAG_IMMUTABLE stops the extras from being changed by whoever fires the intent; newer
        // Android versions require every pending intent to state its mutability.
        PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId, msgIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        String title = CustomApplication.getInstance().getMediaManager().getTitle();
        builder.setContentTitle(title).setContentText(recordFile.getMessageType()).setContentIntent(contentIntent);
        notificationManager.notify(notificationId, builder.build());
    }
}
