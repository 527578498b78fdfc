package com.welvaren.cctv.ui.control.devices;

import android.widget.Toast;

import com.welvaren.cctv.R;

class AddSucceedRunnable implements Runnable {

	final AddDeviceRunnable task;

	AddSucceedRunnable(AddDeviceRunnable addDeviceRunnable) {
		task = addDeviceRunnable;
	}

	/**
	 * Runs on the main thread through the handler. Gravity 17 is Gravity.CENTER.
	 */
	public void run() {
		task.activity.progressDialog.dismiss();
		Toast toast = Toast.makeText(task.activity, task.activity.getResources()
				.getString(R.string.kAddSucceed), 0);
		toast.setGravity(17, 0, 0);
		toast.show();
		task.activity.finish();
	}
}
