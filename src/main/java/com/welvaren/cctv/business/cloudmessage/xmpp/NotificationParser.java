/*
 * Parses the body of a notification IQ into a NotificationPacket; XmppPushOperator.connect
 * registers it for the notification element in that namespace.
 */
package com.welvaren.cctv.business.cloudmessage.xmpp;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * XMPP消息协议解析类
 * 
 */
public class NotificationParser implements org.jivesoftware.smack.provider.IQProvider {

	@Override
	public org.jivesoftware.smack.packet.IQ parseIQ(final XmlPullParser parser) throws IOException, XmlPullParserException {
		final NotificationPacket notification = new NotificationPacket();
		boolean done = false;

		// Reads events until the closing notification tag; id, apiKey, message and ext take the
		// text of their elements and any other tag is skipped. If an element repeats, e.g. two id
		// elements, the later text wins.
		while (!done) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {
				if ("id".equals(parser.getName())) {
					notification.setId(parser.nextText());
				}
				if ("apiKey".equals(parser.getName())) {
					notification.setApiKey(parser.nextText());
				}
				if ("message".equals(parser.getName())) {
					notification.setMessage(parser.nextText());
				}
				if ("ext".equals(parser.getName())) {
					notification.setExt(parser.nextText());
				}
			}
			else if (eventType == XmlPullParser.END_TAG) {
				if ("notification".equals(parser.getName())) {
					done = true;
				}
			}
		}
		return notification;
	}
}
