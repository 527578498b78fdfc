/*
 * Polls the operator every 3 seconds and calls connect() whenever it is not connected and
 * authenticated, until stopRequested is set.
 */
package com.welvaren.cctv.business.cloudmessage.xmpp;

/**
 * The Class ConnectionThread acts like an automatic connection manager that
 * will try to reconnect to the AndroidPNServer if the connection ever goes
 * down.
 */

class ConnectionThread extends Thread {

	final XmppPushOperator operator;

	ConnectionThread(XmppPushOperator operator) {
		super();
		this.operator = operator;
	}

	@Override
	public void run() {
		try {
			while (!this.operator.stopRequested) {
				if (!this.operator.isConnected()) {
					this.operator.connect();
				}
				// Also after a failed attempt, so an unreachable server is not retried back to back.
				Thread.sleep(3000L);
			}
			// Clears the flag on a normal exit so the next start() is not stopped at once; an
			// interrupt leaves through the catch and skips this reset.
			this.operator.stopRequested = false;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
}
