/*
 * Turns notification IQ packets from the XMPP connection into an app broadcast. Packets that are
 * not NotificationPacket, or whose child XML lacks the notification namespace string, are dropped
 * silently. The rest have their id, apiKey, message and ext copied into Intent extras under the
 * keys id, key, message and ext.
 */
package com.welvaren.cctv.business.cloudmessage.xmpp;

import android.content.Intent;
import android.util.Log;

import com.welvaren.cctv.app.CustomApplication;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;

/**
 * The Class NotificationPacketListener listens for NotificationPackets from
 * the AndroidPN server.
 */
public class NotificationPacketListener implements PacketListener {

	@Override
	public void processPacket(final Packet packet) {

		if (packet instanceof NotificationPacket) {
			final NotificationPacket notification = (NotificationPacket) packet;

			// A substring test on the serialized child element, so the namespace text anywhere in
			// that XML lets the packet through.
			if (notification.getChildElementXML().contains("androidpn:iq:notification")) {
				final String notificationId = notification.getId();
				final String notificationApiKey = notification.getApiKey();
				final String notificationMessage = notification.getMessage();
				final String notificationExt = notification.getExt();

				Log.i("PacketListener", " processPacket: " + " notificationId: " + notificationId + " notificationApiKey: "
						+ notificationApiKey + " notificationMessage: " + notificationMessage + " notificationExt: " + notificationExt);

				// 委托广播接收器处理
				Intent intent = new Intent("com.welvaren.cctv.app.receiver.CloudMessageReceiver");
				intent.putExtra("id", notificationId);
				// The apiKey travels under the shorter extra name key; a null field is put as a
				// null extra.
				intent.putExtra("key", notificationApiKey);
				intent.putExtra("message", notificationMessage);
				intent.putExtra("ext", notificationExt);
				// addressed to this app, so it reaches the manifest receiver
				intent.setPackage(CustomApplication.getInstance().getPackageName());
				CustomApplication.getInstance().sendBroadcast(intent);
			}
		}
	}
}
