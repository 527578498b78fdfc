/*
 * Runs the XMPP push session as a process-wide singleton. connect() goes through three stages
 * whose results are cached in fields: fetch the push server host and port from the service domain,
 * register the device there to get an account id and XMPP address, then open a connection and log
 * in with that id. ConnectionThread calls connect() repeatedly, DisconnectThread undoes it, and
 * both reach the package-private fields directly. A failed stage clears its own fields so a later
 * pass redoes it.
 */
package com.welvaren.cctv.business.cloudmessage.xmpp;

import android.text.TextUtils;

import com.welvaren.cctv.app.CustomApplication;
import com.welvaren.cctv.app.settings.SystemConfig;
import com.welvaren.cctv.business.cloudmessage.HttpRequester;
import com.welvaren.cctv.business.settings.CloudSettings;
import com.welvaren.cctv.business.util.Logger;
import com.welvaren.cctv.util.StringUtils;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.provider.ProviderManager;

/**
 * 该类管理XMPP的流程连接操作
 */
public class XmppPushOperator {

	private static XmppPushOperator instance = null;

	/**
	 * Held while connect builds and logs in a connection, so isConnected waits for that to finish.
	 */
	private final Object lock = new Object();

	public static synchronized XmppPushOperator getInstance() {
		if (instance == null) {
			instance = new XmppPushOperator();
		}
		return instance;
	}

	/**
	 * Push server address from fetchServerAddress; while both are non-empty that lookup is
	 * skipped.
	 */
	private String serverHost = "";
	private String serverPort = "";

	XMPPConnection connection = null;
	private String xmppHost = "";
	/**
	 * -1 means no XMPP port is known; hasAllSettings treats it as missing.
	 */
	private int xmppPort = -1;
	private String deviceId = "";

	/**
	 * Replaced on every start() call, so DisconnectThread locks whichever thread object is current
	 * when it runs.
	 */
	ConnectionThread connectionThread = new ConnectionThread(this); // DisconnectThread's lock, also before start()
	/**
	 * Set by DisconnectThread to end the ConnectionThread loop, and cleared by that loop when it
	 * exits.
	 */
	boolean stopRequested = false;

	final org.jivesoftware.smack.ConnectionListener connectionListener = new ConnectionListener(this);

	final PacketListener packetListener = new NotificationPacketListener();

	/**
	 * 清理设置
	 */
	final void resetState() {
		// Forgets all three stages, so the next connect() starts again from the address lookup.
		// Fields become null rather than empty; every check uses TextUtils.isEmpty, which treats
		// both alike.
		serverHost = null;
		serverPort = null;
		xmppHost = null;
		xmppPort = -1;
		deviceId = null;
	}

	/**
	 * 判定是否具备连接的条件
	 */
	private boolean hasAllSettings() {
		// True only when host, port, XMPP host, XMPP port and device id are all present;
		// registerDevice sends nothing in that case.
		boolean pushServerConfigOk = !TextUtils.isEmpty(this.serverHost) && !TextUtils.isEmpty(this.serverPort);
		boolean serverConfigOk = !TextUtils.isEmpty(this.xmppHost) && this.xmppPort != -1;
		boolean deviceIdOk = !TextUtils.isEmpty(this.deviceId);
		return pushServerConfigOk && serverConfigOk && deviceIdOk;

	}

	/**
	 * 判定连接是否成功
	 */
	final boolean isConnected() {

		synchronized (lock) {
			// Needs an authenticated session, so a connection that is up but never logged in
			// counts as not connected.
			return this.connection != null && this.connection.isConnected() && this.connection.isAuthenticated();
		}
	}

	/*
	 * 连接流程
	 * <p>
	 * 1.获取推送服务器地址
	 * <p>
	 * 2.向推送服务器注册设备（获取设备id）
	 * <p>
	 * 3.连接XMPP主机并认证设备
	 */
	final void connect() {
		// Every failure is swallowed here and ConnectionThread simply calls again on its next
		// pass; with cloud messages disabled the call does nothing and keeps cached state.
		try {
			if (CloudSettings.getInstance().isCloudMessageEnabled()) {
				boolean fetchResult = fetchServerAddress();
				if (!fetchResult) {
					resetState();
				}
				else {
					boolean deviceRegisterResult = registerDevice();
					if (!deviceRegisterResult) {
						// Keeps the push server address and drops only the registration results,
						// so the next pass registers again without a new lookup.
						this.xmppHost = null;
						this.xmppPort = -1;
						this.deviceId = null;
					}
					else if (!isConnected()) {
						synchronized (lock) {
							ConnectionConfiguration config = new ConnectionConfiguration(this.xmppHost, this.xmppPort);

							config.setSecurityMode(ConnectionConfiguration.SecurityMode.required);
							config.setCompressionEnabled(false);
							config.setSASLAuthenticationEnabled(false);

							connection = new XMPPConnection(config);
							connection.connect();

							// Maps notification IQs in this namespace to NotificationParser before
							// login; the NotificationPacket filter below depends on that mapping.
							ProviderManager.getInstance().addIQProvider("notification", "androidpn:iq:notification", new NotificationParser());

							try {
								// Logs in with the device id as user name, a null password and HIK
								// as the resource.
								connection.login(this.deviceId, null, "HIK");
							}
							catch (XMPPException e) {
								// 登录失败时关闭连接，重试不会留下打开的连接
								connection.disconnect();
								throw e;
							}

							PacketTypeFilter filter = new PacketTypeFilter(NotificationPacket.class);
							connection.addConnectionListener(connectionListener);
							connection.addPacketListener(packetListener, filter);

							Logger.info("XMPPPushServerOperator", "XMPPPushServerOperator" + "  与推送服务器建立常连接      成功");
						}
					}
				}
			}
		}
		catch (XMPPException e) {
			e.printStackTrace();
			// A message containing 401 clears every stage, so the next pass looks up and registers
			// again; other XMPP errors keep the cached settings and just retry.
			if (e.getMessage().contains("401")) {
				resetState();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 获取推送服务器地址
	 */
	private boolean fetchServerAddress() {
		// Returns true without a request when host and port are cached. Otherwise it POSTs an XML
		// query and takes the text between the first ip and port tags, e.g.
		// "<ip>h</ip><port>5222</port>" sets host h and port 5222.
		boolean result = true;
		// 已经有推送服务器地址不必重复获取
		if (TextUtils.isEmpty(this.serverHost) || TextUtils.isEmpty(this.serverPort)) {
			// 请求获取推送服务器的url
			String requestUrl = String.format("http://%s/mobileService/queryServerInfo.do", CloudSettings.getInstance().getServiceDomain());
			String appVersion = CustomApplication.getInstance().getMediaManager().getVersionName();
			String requestData = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><request servertype=\"6\" version=\"1.0\" clientversion=\""
					+ CustomApplication.getInstance().getMediaManager().getAppName() + " V" + appVersion + "\"></request>";
			String[][] headers = {{"Content-type", "text/xml; charset=utf-8"}};

			HttpRequester response = HttpRequester.request(requestUrl, "POST", headers, requestData);
			String responseText = response.getResponse();

			Logger.info("XMPPPushServerOperator", "XMPPPushServerOperator" + "  获取推送服务器地址     "
					+ " 返回值：" + responseText);

			if (responseText == null) {
				result = false;
			}
			else {
				this.serverHost = StringUtils.substringBetween(responseText, "<ip>", "</ip>");
				this.serverPort = StringUtils.substringBetween(responseText, "<port>", "</port>");

				// If either value comes back empty, every stage is cleared, not just these two.
				if (TextUtils.isEmpty(this.serverHost) || TextUtils.isEmpty(this.serverPort)) {
					resetState();
					result = false;
				}
			}
		}
		return result;
	}

	/*
	 * 向推送服务器注册设备
	 */
	private boolean registerDevice() {
		// Sends a request only when some setting is missing. The reply needs at least three
		// comma-separated parts: a first part of 100 or 101 fails, the second is the XMPP account
		// id and the third is host:port. E.g. "0,abc,h:5222" gives deviceId abc, xmppHost h and
		// xmppPort 5222.
		boolean result = true;
		if (!hasAllSettings()) {
			String username = SystemConfig.getInstance().getHardwareCode();
			String appVersion = CustomApplication.getInstance().getMediaManager().getVersionName();

			StringBuffer buffer = new StringBuffer();
			buffer.append("action=register");
			buffer.append("&");
			buffer.append("username=");
			buffer.append(username);
			buffer.append("&");
			buffer.append("type=1");
			buffer.append("&");
			buffer.append("sim=");
			// Here sim carries the hardware code and token stays empty, unlike the GCM request in
			// AccountRegistrar.
			buffer.append(username);
			buffer.append("&");
			buffer.append("token=");
			buffer.append("");
			buffer.append("&");
			buffer.append("ver=");
			buffer.append(appVersion);
			buffer.append("&");
			buffer.append("app=");
			buffer.append(CustomApplication.getInstance().getMediaManager().getAppName());

			String requestUrl = String.format("http://%s:%s/client_api.do", this.serverHost, this.serverPort);
			String[][] headers = {{"Content-type", "application/x-www-form-urlencoded"}};

			Logger.info("XMPPPushServerOperator", "XMPPPushServerOperator" + " buffer = " + buffer.toString());

			HttpRequester response = HttpRequester.request(requestUrl, "POST", headers, buffer.toString());
			String responseText = response.getResponse();

			Logger.info("XMPPPushServerOperator", "XMPPPushServerOperator" + "  向推送服务器注册手机      返回值："
					+ responseText);

			if (responseText == null) {// 服务器无法获取有效返回值  
				result = false;
			}
			else {
				String[] split = responseText.split(",");
				if (split == null || split.length < 3) {
					result = false;
				}
				else {
					String firstSegment = split[0];
					if ("100".equals(firstSegment) || "101".equals(firstSegment)) {
						result = false;
					}
					else {
						this.deviceId = split[1];// XMPP验证设备用到的账户ID

						if (TextUtils.isEmpty(this.deviceId)) {
							result = false;
						}
						else {
							String host = "";
							String port = "";

							String dns = split[2];// 用于连接XMPP的地址+端口

							String[] split_dns = dns.split(":");
							if (split_dns == null || split_dns.length < 2) {
								result = false;
							}
							else {
								host = split_dns[0];
								this.xmppHost = host;
								if (TextUtils.isEmpty(split_dns[1])) {
									result = false;
								}
								else {
									port = split_dns[1];
									// A non-numeric port throws NumberFormatException, which
									// connect() catches without clearing any field; a parsed -1
									// fails the check below.
									this.xmppPort = Integer.valueOf(port);

									if (TextUtils.isEmpty(host) || this.xmppPort == -1) {
										result = false;
									}
								}
							}
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * Logs out only when a device id is known and uses the cached push server address. deviceId is
	 * cleared only when the reply parses to 1; a non-numeric reply or a failed request is
	 * swallowed.
	 */
	final void unregisterDevice() {

		try {
			if (!TextUtils.isEmpty(deviceId)) {
				String username = SystemConfig.getInstance().getHardwareCode();
				StringBuffer buffer = new StringBuffer();
				buffer.append("action=logout");
				buffer.append("&");
				buffer.append("username=");
				buffer.append(username);
				buffer.append("&");
				buffer.append("type=1");
				buffer.append("&");
				buffer.append("deviceid=");
				buffer.append(this.deviceId);

				String requestUrl = String.format("http://%s:%s/client_api.do", this.serverHost, this.serverPort);
				String[][] headers = {{"Content-type", "application/x-www-form-urlencoded"}};

				HttpRequester response = HttpRequester.request(requestUrl, "POST", headers, buffer.toString());
				String responseText = response.getResponse();

				Logger.info("XMPPPushServerOperator", "XMPPPushServerOperator"
						+ " 向推送服务器注销手机      返回值: " + responseText);

				if (responseText == null) {
					return;
				}

				int result = Integer.valueOf(responseText);

				if (1 == result) {// 成功
					deviceId = null;
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 开启消息推送和接收服务
	 */
	public synchronized void start() {

		// Each call creates and starts a new ConnectionThread and replaces the connectionThread
		// field.
		Logger.info("XMPPPushServerOperator", "XMPPPushServerOperator  执行开启消息推送的流程");

		this.connectionThread = new ConnectionThread(this);
		this.connectionThread.start();
	}

	public synchronized void stop() {

		Logger.info("XMPPPushServerOperator", "XMPPPushServerOperator  执行关闭消息推送的流程");

		// The logout request and disconnect run on a DisconnectThread, not the caller's thread.
		DisconnectThread disconnectThread = new DisconnectThread(this);
		disconnectThread.start();
	}
}
