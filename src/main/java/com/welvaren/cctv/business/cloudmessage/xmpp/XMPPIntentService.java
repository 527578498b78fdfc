/*
 * Android service that keeps the XMPP push connection running in the foreground. onCreate hands
 * startConnection to the thread pool and promotes itself to a foreground service. onDestroy stops
 * the operator and drops the foreground notification. It cannot be bound, and createIntent builds
 * the explicit intent used to start it.
 */
package com.welvaren.cctv.business.cloudmessage.xmpp;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.welvaren.cctv.R;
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
		XmppPushOperator.getInstance().start();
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
		// Runs XmppPushOperator.start on the pool instead of the main thread; startForeground
		// below is called right away without waiting for it.
		ThreadPool.getInstance().execute(new ServiceStarter(this));
		// Below API 26 this empty Notification is passed as is.
		Notification notification = new Notification();
		if (Build.VERSION.SDK_INT >= 26) {
			// a foreground service's notification needs a channel from API 26 on
			((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
					new NotificationChannel("push_connection", getString(R.string.app_name), NotificationManager.IMPORTANCE_MIN));
			notification = new Notification.Builder(this, "push_connection").setSmallIcon(R.drawable.ic_launcher).build();
		}
		// id 0 would leave the service in the background; alarm notifications take positive ids
		startForeground(-1, notification);
	}

	@Override
	public void onDestroy() {
		Log.i("XMPPIntentService", "XMPPIntentService  onDestroy");
		// stop() returns at once; logout and disconnect finish on a DisconnectThread, possibly
		// after the service is gone.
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
		// Passes 0 instead of the received flags and returns the base Service result, so restart
		// behaviour is the platform default.
		return super.onStartCommand(intent, 0, startId);
	}
}
