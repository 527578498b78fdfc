/*
 * Cancel listener for the device activation screen; the result is set before finish so that the
 * caller's onActivityResult receives the cancel.
 */
package com.welvaren.cctv.ui.control.devices;

import android.app.Activity;
import android.view.View;

/**
 * Hides the keyboard, then finishes with RESULT_CANCELED.
 */
class CancelClickListener implements android.view.View.OnClickListener {

	final ActivateDeviceActivity activity;

	CancelClickListener(ActivateDeviceActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		activity.hideInputMethod(view);
		activity.setResult(Activity.RESULT_CANCELED);
		activity.finish();
	}
}
