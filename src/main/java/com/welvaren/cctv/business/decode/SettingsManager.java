/*
 * Lazily created process-wide singleton that reads and writes the hard-decode flag; it holds no
 * state of its own and forwards both calls to SystemConfig.
 */
package com.welvaren.cctv.business.decode;

import com.welvaren.cctv.app.settings.SystemConfig;

public class SettingsManager {
	private static SettingsManager instance = null;

	public static synchronized SettingsManager getInstance() {
		if (instance == null) {
			instance = new SettingsManager();
		}
		return instance;
	}

	public void setEnabled(boolean isEnabled) {
		SystemConfig.getInstance().setHardDecode(isEnabled);
	}
	
	public boolean isEnabled() {
		return SystemConfig.getInstance().isHardDecode();
	}
	
}
