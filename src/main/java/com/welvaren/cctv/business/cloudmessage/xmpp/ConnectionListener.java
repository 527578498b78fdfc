package com.welvaren.cctv.business.cloudmessage.xmpp;

import com.welvaren.cctv.util.Logger;

/**
 * 连接监听
 */
class ConnectionListener implements org.a.a.i {
	final XmppPushOperator operator;

	ConnectionListener(XmppPushOperator operator) {
		this.operator = operator;
	}

	@Override
	public void a() {

		Logger.info("XMPPPushServerOperator", "XMPPPushServerOperator" + "  connectionClosed");
	}

	@Override
	public void a(Exception exception) {

		Logger.info("XMPPPushServerOperator", "XMPPPushServerOperator" + "  connectionClosedOnError");
		exception.printStackTrace();
		if (this.operator.connection != null && this.operator.connection.e()) {
			this.operator.connection.h();
		}
		this.operator.start3();
	}

	@Override
	public void b() {

		Logger.info("XMPPPushServerOperator", "XMPPPushServerOperator" + "  reconnectionSuccessful");
	}
}
