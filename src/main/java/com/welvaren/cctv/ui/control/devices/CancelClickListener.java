package com.welvaren.cctv.ui.control.devices;

import android.view.View;

/**
 * Hides the keyboard, then finishes with result code 0, RESULT_CANCELED.
 */
class CancelClickListener implements android.view.View.OnClickListener {

	final ActivateDeviceActivity activity;

	CancelClickListener(ActivateDeviceActivity activity1) {
		activity = activity1;
	}

	public void onClick(View view) {
		activity.hideInputMethod(view);
		activity.setResult(0);
		activity.finish();
	}
}
