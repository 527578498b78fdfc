/*
 * Writes or clears the alarm upload server on a camera by sending an HTTP PUT with an XML host
 * notification body. enable and disable both go through updateHostNotification. It checks the
 * cloud message setting, builds basic-auth headers from the camera's credentials and picks an IP
 * or hostname body for the server address. It then turns the response code into a boolean and
 * reports failures to ErrorReporter.
 */
package com.welvaren.cctv.business.cloudmessage;

import android.text.TextUtils;

import com.welvaren.cctv.business.wificonfig.DeviceStateManager;
import com.welvaren.cctv.business.settings.CloudSettings;
import com.welvaren.cctv.entity.Camera;
import com.welvaren.cctv.util.IpAddressUtils;
import com.welvaren.cctv.business.util.Logger;
import com.welvaren.cctv.encoder.Base64Encoder;
import com.welvaren.cctv.common.error.ErrorReporter;

/**
 * 报警上传服务器功能控制类
 */
public class AlarmHostSetter {

	/**
	 * Returns true only for a 2xx reply; every earlier exit and every other status returns false.
	 * With up false the same request is sent with an empty address and port 0, which is how the
	 * setting is cleared.
	 */
	private boolean updateHostNotification(final Camera device, boolean up) {
		if (!CloudSettings.getInstance().isCloudMessageEnabled()) {
			return false;
		}
		// Gives up only when the camera is both offline and has no host; an offline camera that
		// has a host still gets the request.
		if (!DeviceStateManager.getInstance().isOnline(device) && TextUtils.isEmpty(device.getHost())) {
			return false;
		}

		final String requestUrl = String.format("http://%1$s:%2$d/PSIA/Custom/Event/notification/httpHost/1", device.getHost(), device.getHttpPort());
		// The Basic value is the Base64 of "user:password", turned into bytes with the platform
		// default charset by getBytes().
		String authorization = new Base64Encoder().Encode(String.format("%s:%s", device.getUserName(), device.getPassword()).getBytes());
		String[][] headers = new String[][]{
			{"Content-type", "text/xml; charset=utf-8"},
			{"Authorization", String.format("Basic %s", authorization)}
		};

		String requestData = "";
		String customDomain = CloudSettings.getInstance().getAlarmServerAddress();
		int customPort = 7200;

		// Clearing overrides both values whatever address is configured; when enabling, the
		// configured address goes out with port 7200.
		if (!up) {
			customDomain = "";
			customPort = 0;
		}

		// An IP literal goes in an ipAddress element with addressingFormatType ipaddress, anything
		// else in hostName; both bodies fix intervalBetweenEvents at 30.
		if (IpAddressUtils.isIpAddress(customDomain)) {
			requestData = String.format("<?xml version=\"1.0\" encoding=\"UTF-8\"?><HttpHostNotification version=\"1.0\" xmlns=\"urn:psialliance-org\"><id>1</id><url>/</url><protocolType>HTTP</protocolType><parameterFormatType>XML</parameterFormatType><addressingFormatType>ipaddress</addressingFormatType><ipAddress>%1$s</ipAddress><portNo>%2$d</portNo><userName></userName><httpAuthenticationMethod>none</httpAuthenticationMethod><Extensions xmlns=\"urn:selfextension:psiaext-ver10-xsd\"><intervalBetweenEvents>%3$d</intervalBetweenEvents></Extensions></HttpHostNotification>", customDomain, customPort, 30);
		}
		else {
			requestData = String.format("<?xml version=\"1.0\" encoding=\"UTF-8\"?><HttpHostNotification version=\"1.0\" xmlns=\"urn:psialliance-org\"><id>1</id><url>/</url><protocolType>HTTP</protocolType><parameterFormatType>XML</parameterFormatType><addressingFormatType>hostname</addressingFormatType><hostName>%1$s</hostName><portNo>%2$d</portNo><userName></userName><httpAuthenticationMethod>none</httpAuthenticationMethod><Extensions xmlns=\"urn:selfextension:psiaext-ver10-xsd\"><intervalBetweenEvents>%3$d</intervalBetweenEvents></Extensions></HttpHostNotification>", customDomain, customPort, 30);
		}

		HttpRequester response = HttpRequester.request(requestUrl, "PUT", headers, requestData);
		int statusCode = response.getStatusCode();

		Logger.info("4500_CLOUD_MESSAGE", "4500_CLOUD_MESSAGE " + " 向设备" + (up ? "设置报警服务器地址" : "清除报警服务器地址") + " (" + customDomain + ")" + " "
				+ " 返回值：" + statusCode + " (“200-300”表示成功)");

		// A status of -1 is reported as code 7, and any other non-2xx status, such as 401 or 404,
		// as code 23.
		if (statusCode >= 200 && statusCode < 300) {
			return true;
		}
		else if (statusCode == -1) {
			ErrorReporter.getInstance().report(7);
			return false;
		}
		else {
			ErrorReporter.getInstance().report(23);
			return false;
		}
	}

	public boolean enable(Camera device) {
		return updateHostNotification(device, true);
	}

	public boolean disable(Camera device) {
		return updateHostNotification(device, false);
	}
}
