/*
 * Reads and requests the GCM registration id, keeping the last non-empty id in SystemConfig so it
 * outlives an empty result from GCMRegistrar.
 */
package com.welvaren.cctv.business.cloudmessage.gcm;

import android.text.TextUtils;

import com.google.android.gcm.GCMRegistrar;
import com.welvaren.cctv.app.CustomApplication;
import com.welvaren.cctv.app.settings.SystemConfig;

/**
 * GCM相关信息管理类
 */
public class GcmHelper {

	/**
	 * 获取token
	 */
	public static String fetchRegistrationId() {
		String regId = null;
		try {
			regId = GCMRegistrar.getRegistrationId(CustomApplication.getInstance().getApplicationContext());
			if (!TextUtils.isEmpty(regId)) {
				SystemConfig.getInstance().setGcmRegisterId(regId);
			}
			// Returns the stored id rather than the fresh one, so an empty id from GCMRegistrar
			// falls back to the last saved value; any exception yields null.
			regId = SystemConfig.getInstance().getGcmRegisterId();
		}
		catch (Exception e) {
			e.printStackTrace();
			regId = null;
		}
		return regId;
	}

	public static void registerWithGcm() {
		try {
			GCMRegistrar.register(CustomApplication.getInstance().getApplicationContext(), "YOUR_GCM_SENDER_ID");
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
}
