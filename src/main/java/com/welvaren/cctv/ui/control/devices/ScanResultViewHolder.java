/*
 * Caches the three child views of one scan result row so that getView can rebind a reused row
 * without looking them up again.
 */
package com.welvaren.cctv.ui.control.devices;

import android.widget.TextView;

import com.welvaren.cctv.ui.component.AlwaysMarqueeTextView;
import com.welvaren.cctv.ui.component.ScanRusultCheckBox;

class ScanResultViewHolder {

	ScanRusultCheckBox checkBox;

	AlwaysMarqueeTextView nameView;

	TextView infoView;

	final ScanResultAdapter adapter;

	ScanResultViewHolder(ScanResultAdapter adapter) {
		this.adapter = adapter;
	}
}
