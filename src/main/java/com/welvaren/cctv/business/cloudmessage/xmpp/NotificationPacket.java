/*
 * Holds the four fields of one notification and renders them as the IQ's child element, which
 * Smack writes inside the iq stanza when the packet is sent.
 */
package com.welvaren.cctv.business.cloudmessage.xmpp;

import org.jivesoftware.smack.packet.IQ;

/**
 * The push server's notification IQ (namespace androidpn:iq:notification): id, api key, message
 * and extra text.
 */
public class NotificationPacket extends IQ {
	private String id;
	private String apiKey;
	private String message;
	private String ext;

	@Override
	public String getChildElementXML() {
		StringBuilder buf = new StringBuilder("<notification xmlns=\"androidpn:iq:notification\">");
		// Elements always appear in the order id, apiKey, message, ext. A null field is left out
		// entirely, so a packet with only a message set produces a notification element holding
		// just that message.
		append(buf, "id", id);
		append(buf, "apiKey", apiKey);
		append(buf, "message", message);
		append(buf, "ext", ext);
		return buf.append("</notification>").toString();
	}

	private static void append(StringBuilder buf, String name, String value) {
		if (value != null) {
			// Values are XML-escaped, so a message of a<b is written as a&lt;b and cannot break
			// the element.
			buf.append('<').append(name).append('>').append(org.jivesoftware.smack.util.StringUtils.escapeForXML(value))
					.append("</").append(name).append('>');
		}
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getApiKey() {
		return apiKey;
	}

	public void setApiKey(String apiKey) {
		this.apiKey = apiKey;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getExt() {
		return ext;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}
}
