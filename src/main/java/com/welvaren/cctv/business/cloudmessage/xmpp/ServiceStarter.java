/*
 * Calls startConnection on the given service so push starts from a ThreadPool thread.
 */
package com.welvaren.cctv.business.cloudmessage.xmpp;

/**
 * 开启服务的线程
 */
class ServiceStarter implements Runnable {

	final XMPPIntentService service;

	ServiceStarter(XMPPIntentService svc) {
		this.service = svc;
	}

	@Override
	public void run() {

		service.startConnection();
	}
}
