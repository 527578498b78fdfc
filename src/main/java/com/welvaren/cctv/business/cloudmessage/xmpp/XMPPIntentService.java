package com.welvaren.cctv.business.cloudmessage.xmpp;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.welvaren.cctv.app.CustomApplication;
import com.welvaren.cctv.common.ThreadPool;

/**
 * XMPP连接管理
 */
public class XMPPIntentService extends Service {

	public static Intent createIntent() {
		return new Intent("com.welvaren.cctv.business.cloudmessage.xmpp.XMPPIntentService")
				.setClass(CustomApplication.getInstance(), XMPPIntentService.class);
	}

	public void startConnection() {
		Log.i("XMPPIntentService", "XMPPIntentService  开启服务");
		XmppPushOperator.getInstance().start3();
	}

	public void stopConnection() {
		Log.i("XMPPIntentService", "XMPPIntentService  关闭服务");
		XmppPushOperator.getInstance().stop();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.i("XMPPIntentService", "XMPPIntentService  onCreate");
		ThreadPool.getInstance().execute(new ServiceStarter(this));
		startForeground(0, new Notification());
	}

	@Override
	public void onDestroy() {
		Log.i("XMPPIntentService", "XMPPIntentService  onDestroy");
		stopConnection();
		stopForeground(true);
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i("XMPPIntentService", "XMPPIntentService  onStartCommand");
		return super.onStartCommand(intent, 0, startId);
	}
}
