package com.welvaren.cctv.business.cloudmessage.xmpp;

import android.content.Intent;
import android.util.Log;

import com.welvaren.cctv.app.CustomApplication;

import org.a.a.b.j;
import org.a.a.m;

/**
 * The Class NotificationPacketListener listens for NotificationPackets from
 * the AndroidPN server.
 */
public class NotificationPacketListener implements m {

	@Override
	public void a(final j packet) {

		if (packet instanceof NotificationPacket) {
			final NotificationPacket notification = (NotificationPacket) packet;

			if (notification.a().contains("androidpn:iq:notification")) {
				final String notificationId = notification.getId();
				final String notificationApiKey = notification.getApiKey();
				final String notificationMessage = notification.getMessage();
				final String notificationExt = notification.getExt();

				Log.i("PacketListener", " processPacket: " + " notificationId: " + notificationId + " notificationApiKey: "
						+ notificationApiKey + " notificationMessage: " + notificationMessage + " notificationExt: " + notificationExt);

				// 委托广播接收器处理
				Intent intent = new Intent("com.welvaren.cctv.app.receiver.CloudMessageReceiver");
				intent.putExtra("id", notificationId);
				intent.putExtra("key", notificationApiKey);
				intent.putExtra("message", notificationMessage);
				intent.putExtra("ext", notificationExt);
				CustomApplication.getInstance().sendBroadcast(intent);
			}
		}
	}
}
