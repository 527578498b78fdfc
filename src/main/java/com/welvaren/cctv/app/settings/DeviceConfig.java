/*
 * Singleton that names the SharedPreferences keys for device settings in the devicemanager file
 * and stores the last registration mode there. setContext must be called before setLastRegMode or
 * getLastRegMode, because both open the file through the held context.
 */
package com.welvaren.cctv.app.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.welvaren.cctv.common.config.DdnsConfig;
import com.welvaren.cctv.common.model.RegMode;
import com.welvaren.cctv.common.config.DdnsType;

public class DeviceConfig {
	
	private static DeviceConfig instance = null;
	/**
	 * Null until setContext is called; both preference methods dereference it.
	 */
	private Context context = null;
	
	/** 设备配置配置文件名称 */
	public static String PREF_NAME = "devicemanager";

	public static String KEY_LAST_REG_MODE = "device_lastregmode";

	public static String KEY_SERIAL_NO = "device_serialno";

	public static String ADD_DEVICE = "adddevice";

	public static String KEY_ID = "device_id";

	public static String KEY_NAME = "device_name";

	public static String KEY_REG_MODE = "device_regmode";

	public static String KEY_IP = "device_ip";

	public static String KEY_DDNS_ADDRESS = "device_ddnsaddress";

	public static String KEY_DDNS_MARKER = "device_ddnsmarker";

	public static String KEY_PORT = "device_port";

	public static String KEY_DDNS_PORT = "device_ddnsport";

	public static String KEY_USERNAME = "device_username";

	public static String KEY_PASSWORD = "device_password";

	public static String KEY_CHANNEL_COUNT = "device_channelcount";
	
	public static String KEY_IP_CHANNEL_COUNT = "device_ipchannelcount";
	
	public static String KEY_ZERO_CHANNEL_COUNT = "device_zerochannelcount";
	
	private DeviceConfig() {
	}

	public static synchronized DeviceConfig getInstance() {
		if (instance == null)
			instance = new DeviceConfig();
		return instance;
	}

	public void setLastRegMode(int mode) {
		SharedPreferences sp = context.getSharedPreferences(DeviceConfig.PREF_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(DeviceConfig.KEY_LAST_REG_MODE, mode);
		// commit writes synchronously before returning, so an immediate getLastRegMode sees the
		// new value.
		editor.commit();
	}
	
	public void setContext(Context context){
		this.context = context;
	}
	
	public int getLastRegMode() {
		SharedPreferences sp = context.getSharedPreferences(DeviceConfig.PREF_NAME,
				Context.MODE_PRIVATE);
		
		// The default used when nothing is stored is DdnsConfig.defaultRegMode, replaced by
		// IP_DOMAIN when DdnsConfig.ddnsType is NO_DDNS.
		int defaultMode = DdnsConfig.defaultRegMode.getValue();
		if (DdnsConfig.ddnsType == DdnsType.NO_DDNS) {
			defaultMode = RegMode.IP_DOMAIN.getValue();
		}
		
		// A stored value always wins, even if the DDNS settings have changed since it was written;
		// the computed default applies only when the key was never written.
		return sp.contains(DeviceConfig.KEY_LAST_REG_MODE) ? sp.getInt(
				DeviceConfig.KEY_LAST_REG_MODE, defaultMode) : defaultMode;
	}
	
	
	
}
