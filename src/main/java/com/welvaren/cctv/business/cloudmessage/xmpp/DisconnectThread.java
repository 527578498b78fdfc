/*
 * Stops push off the caller's thread: detaches the listeners, raises stopRequested so
 * ConnectionThread leaves its loop, logs the device out, closes the connection and wipes the
 * operator's cached addresses.
 */
package com.welvaren.cctv.business.cloudmessage.xmpp;

/**
 * 断开连接线程
 */

class DisconnectThread extends Thread {

	final XmppPushOperator operator;

	DisconnectThread(XmppPushOperator operator) {
		super();
		this.operator = operator;
	}

	@Override
	public void run() {

		synchronized (this.operator.connectionThread) {

			if (this.operator.connection != null) {
				this.operator.connection.removeConnectionListener(this.operator.connectionListener);
				this.operator.connection.removePacketListener(this.operator.packetListener);
			}
			this.operator.stopRequested = true;

			// Must run before resetState, which nulls the deviceId and server address this logout
			// request uses.
			this.operator.unregisterDevice();

			if (this.operator.connection != null && this.operator.connection.isConnected()) {
				this.operator.connection.disconnect();
			}
			this.operator.resetState();
		}
	}
}
