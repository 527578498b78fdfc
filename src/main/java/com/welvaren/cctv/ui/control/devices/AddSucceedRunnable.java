package com.welvaren.cctv.ui.control.devices;

import android.view.Gravity;
import android.widget.Toast;

import com.welvaren.cctv.R;
import com.welvaren.cctv.common.error.ErrorReporter;

class AddSucceedRunnable implements Runnable {

	final AddDeviceRunnable task;

	AddSucceedRunnable(AddDeviceRunnable addDeviceRunnable) {
		task = addDeviceRunnable;
	}

	/**
	 * Runs on the main thread through the handler. When no login succeeded the last error is shown
	 * instead of success.
	 */
	public void run() {
		task.activity.progressDialog.dismiss();
		String text = task.activity.loggedInCount > 0 ? task.activity.getResources().getString(R.string.kAddSucceed)
				: ErrorReporter.getInstance().getErrorDescription(ErrorReporter.getInstance().getLastErrorCode());
		Toast toast = Toast.makeText(task.activity, text, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
		task.activity.finish();
	}
}
