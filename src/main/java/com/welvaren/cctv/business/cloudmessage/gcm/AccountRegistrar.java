/*
 * Registers or logs out this phone with the push server through a form-encoded POST to
 * client_api.do, sending the given token and the hardware code as username. register and logout
 * share sendRequest and keep a registered flag, so a repeated register call skips the network.
 * Both return false when GCM is disabled in CloudSettings.
 */
package com.welvaren.cctv.business.cloudmessage.gcm;

import android.text.TextUtils;

import com.welvaren.cctv.app.CustomApplication;
import com.welvaren.cctv.app.settings.SystemConfig;
import com.welvaren.cctv.business.cloudmessage.HttpRequester;
import com.welvaren.cctv.business.settings.CloudSettings;
import com.welvaren.cctv.business.util.Logger;
import com.welvaren.cctv.common.error.ErrorReporter;

public class AccountRegistrar {

	/**
	 * Set only after a successful register and cleared only after a successful logout; being an
	 * instance field, each AccountRegistrar tracks its own state.
	 */
	private boolean registered = false;

	/**
	 * Succeeds only when the reply body is exactly "1"; a null body or any other text reports 5402
	 * for register or 5403 for logout. An empty token reports 5400 before any request is made.
	 */
	private boolean sendRequest(boolean register, String token) {
		if (TextUtils.isEmpty(token)) {
			ErrorReporter.getInstance().report(5400);
			return false;
		}
		String username = SystemConfig.getInstance().getHardwareCode();
		String appVersion = CustomApplication.getInstance().getMediaManager().getVersionName();

		StringBuffer buffer = new StringBuffer();
		if (register) {
			buffer.append("action=register");
		}
		else {
			buffer.append("action=logout");
		}
		buffer.append("&");
		buffer.append("username=");
		buffer.append(username);
		buffer.append("&");
		buffer.append("type=4");
		buffer.append("&");
		buffer.append("sim=");
		buffer.append("");
		buffer.append("&");
		// The token goes out as token= when registering but as deviceid= when logging out, e.g.
		// "...&sim=&token=abc&ver=..." versus "...&sim=&deviceid=abc&ver=...".
		if (register) {
			buffer.append("token=");
		}
		else {
			buffer.append("deviceid=");
		}
		buffer.append(token);
		buffer.append("&");
		buffer.append("ver=");
		buffer.append(appVersion);
		buffer.append("&");
		buffer.append("app=");
		buffer.append(CustomApplication.getInstance().getMediaManager().getAppName());

		String pushDomain = CloudSettings.getInstance().getPushServerHost();

		String requestUrl = String.format("http://%s:%s/client_api.do", pushDomain,
			CloudSettings.getInstance().getPushServerPort());
		String[][] headers = {{"Content-type", "application/x-www-form-urlencoded"}};

		HttpRequester response = HttpRequester.request(requestUrl, "POST", headers, buffer.toString());

		String result = response.getResponse();

		Logger.info("4500_CLOUD_MESSAGE", "4500_CLOUD_MESSAGE"
				+ (register ? "  向推送服务器注册手机    " : " 向推送服务器注销手机 ") + "(" + pushDomain + ") " + "返回值：" + result + "  (“1”表示成功)");

		if (result == null) {
			if (register) {
				ErrorReporter.getInstance().report(5402);
			}
			else {
				ErrorReporter.getInstance().report(5403);
			}
			return false;
		}
		else if ("1".equals(result)) {
			return true;
		}
		else {
			if (register) {
				ErrorReporter.getInstance().report(5402);
			}
			else {
				ErrorReporter.getInstance().report(5403);
			}
			return false;
		}
	}

	public boolean register(String token) {
		// Checked before the GCM setting, so it still returns true if GCM was disabled after a
		// successful register.
		if (registered) {
			return true;
		}

		if (!CloudSettings.getInstance().isGcmEnabled()) {
			return false;
		}

		if (sendRequest(true, token)) {
			registered = true;
		}
		else {
			return false;
		}
		return true;
	}

	public boolean logout(String token) {

		if (!CloudSettings.getInstance().isGcmEnabled()) {
			return false;
		}

		if (sendRequest(false, token)) {
			registered = false;
		}
		else {
			return false;
		}
		return true;
	}
}
