/*
 * Supplies the next recording path and receives the low-space warning.
 */
package com.welvaren.cctv.business.prerecord;

public interface RecordFileSwitcher {
	public String nextFilePath();
	void onLowSpace();
}
