/*
 * Thread-pool worker for one camera stored from the scan results: it logs in to the device and
 * refreshes its info on success, then reports to counters that every worker of the same add shares
 * on the activity.
 */
package com.welvaren.cctv.ui.control.devices;

import com.welvaren.cctv.entity.Camera;

/**
 * 扫描添加多线程处理类
 */
public class AddDeviceRunnable implements Runnable {

	final ScanResultActivity activity;

	public boolean success;

	public Camera device;

	public AddDeviceRunnable(ScanResultActivity activity, Camera device) {
		this.activity = activity;
		success = false;
		this.device = device;
	}

	public void run() {
		if (com.welvaren.cctv.business.wificonfig.DeviceStateManager.getInstance().login(
				this.device)) {
			com.welvaren.cctv.business.wificonfig.DeviceStateManager.getInstance()
					.updateDeviceInfo(device);
			success = true;
		}

		/*
		 * 多线程同步控制。等待线程结束，并在所有线程完成任务后发消息
		 */
		synchronized (activity.lockKey) {
			if (success) {
				activity.loggedInCount++;
			}
			// The worker that finds pendingCount at 1 or less is the last one, and it posts the
			// result to the main thread; with 3 workers the count goes 3, 2, 1, and the third to
			// finish posts.
			if (activity.pendingCount > 1) {
				activity.pendingCount--;
			} else {

				activity.handler.post(new AddSucceedRunnable(this));
			}
		}

		System.out.println(device.getName() + " executed OK!");
	}
}
