package com.welvaren.cctv.ui.control.devices;

import android.os.AsyncTask;

import com.welvaren.cctv.business.wificonfig.DeviceStateManager;
import com.welvaren.cctv.common.error.ErrorReporter;
import com.welvaren.cctv.entity.Camera;
import com.welvaren.cctv.ui.component.ToastUtil;
import com.welvaren.cctv.ui.control.dialog.DialogHelper;

/**
 * Runs the device call off the UI thread. A progress dialog is shown before it. On success the
 * camera is removed from the fragment list.
 */
class AddDeviceTask extends
		AsyncTask<Object, Void, Boolean> {

	private int errorCode = 0;

	final Camera device;

	final DevicePresenter holder;

	AddDeviceTask(DevicePresenter localdeviceholder, Camera localdevice) {
		super();
		holder = localdeviceholder;
		device = localdevice;
	}

	private Boolean addDeviceInBackground(Object... params) {
		Boolean result = false;
		if (DeviceStateManager.getInstance().deleteDevice(device)) {
			result = true;
		} else {
			// Read on the worker right after the failure, before later calls can replace the last
			// error.
			errorCode = ErrorReporter.getInstance().getLastErrorCode();
		}
		return result;
	}

	protected void showAddResult(Boolean addResult) {
		// This dialog was created in onPreExecute and is dismissed for both outcomes.
		holder.fragment.progressDialog.dismiss();
		if (false == addResult) {
			String toast = ErrorReporter.getInstance().getErrorDescription(errorCode);
			ToastUtil.makeText(holder.fragment.getActivity(), (CharSequence) toast, 0).show();
		} else {
			holder.fragment.removeDevice(device.getId());
		}
	}

	@Override
	protected Boolean doInBackground(Object... params) {
		return addDeviceInBackground(params);
	}

	@Override
	protected void onPostExecute(Boolean addresult) {
		showAddResult(addresult);

	}

	@Override
	protected void onPreExecute() {
		holder.fragment.progressDialog = DialogHelper.showProgressDialog(
				holder.fragment.getActivity(), false, false);
	}

}
