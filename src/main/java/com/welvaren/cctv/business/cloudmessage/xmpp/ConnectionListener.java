/*
 * Reacts to the operator's XMPP connection events; only a close on error leads to action, and the
 * other callbacks just log or do nothing.
 */
package com.welvaren.cctv.business.cloudmessage.xmpp;

import com.welvaren.cctv.business.util.Logger;

/**
 * 连接监听
 */
class ConnectionListener implements org.jivesoftware.smack.ConnectionListener {
	final XmppPushOperator operator;

	ConnectionListener(XmppPushOperator operator) {
		this.operator = operator;
	}

	@Override
	public void connectionClosed() {

		Logger.info("XMPPPushServerOperator", "XMPPPushServerOperator" + "  connectionClosed");
	}

	@Override
	public void connectionClosedOnError(Exception exception) {

		Logger.info("XMPPPushServerOperator", "XMPPPushServerOperator" + "  connectionClosedOnError");
		exception.printStackTrace();
		// Closes any still-open connection first, then start() launches a fresh ConnectionThread
		// that reconnects on its own schedule; a normal close in connectionClosed restarts
		// nothing.
		if (this.operator.connection != null && this.operator.connection.isConnected()) {
			this.operator.connection.disconnect();
		}
		this.operator.start();
	}

	@Override
	public void reconnectionSuccessful() {

		Logger.info("XMPPPushServerOperator", "XMPPPushServerOperator" + "  reconnectionSuccessful");
	}

	@Override
	public void reconnectingIn(int seconds) {
	}

	@Override
	public void reconnectionFailed(Exception e) {
	}
}
