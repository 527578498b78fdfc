/*
 * AsyncTask that deletes one camera through DeviceStateManager and reports back to the device list
 * fragment held by its presenter. onPreExecute puts a progress dialog on the fragment,
 * doInBackground runs the delete on a worker and keeps the error code, and onPostExecute dismisses
 * the dialog and either shows the error or removes the device by id.
 */
package com.welvaren.cctv.ui.control.devices;

import android.os.AsyncTask;
import android.widget.Toast;

import com.welvaren.cctv.business.wificonfig.DeviceStateManager;
import com.welvaren.cctv.common.error.ErrorReporter;
import com.welvaren.cctv.entity.Camera;
import com.welvaren.cctv.ui.component.ToastUtil;
import com.welvaren.cctv.ui.control.dialog.DialogHelper;

/**
 * Runs the device call off the UI thread. A progress dialog is shown before it. On success the
 * camera is removed from the fragment list.
 */
class DeleteDeviceTask extends
		AsyncTask<Object, Void, Boolean> {

	/**
	 * Written only in doInBackground and read in onPostExecute; AsyncTask orders these two steps,
	 * so the value is visible here. It stays 0 after a success.
	 */
	private int errorCode = 0;

	final Camera device;

	final DevicePresenter presenter;

	DeleteDeviceTask(DevicePresenter presenter, Camera device) {
		super();
		this.presenter = presenter;
		this.device = device;
	}

	/**
	 * The params are ignored; the camera comes from the constructor.
	 */
	private Boolean deleteDeviceInBackground(Object... params) {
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

	protected void showDeleteResult(Boolean deleted) {
		// This dialog was created in onPreExecute and is dismissed for both outcomes.
		presenter.fragment.progressDialog.dismiss();
		// deleted is always true or false here, because the background step never returns null.
		if (false == deleted) {
			String toast = ErrorReporter.getInstance().getErrorDescription(errorCode);
			ToastUtil.makeText(presenter.fragment.getActivity(), toast, Toast.LENGTH_SHORT).show();
		} else {
			// The fragment's list changes only after a successful delete, so a failed delete
			// leaves the row in place.
			presenter.fragment.removeDevice(device.getId());
		}
	}

	@Override
	protected Boolean doInBackground(Object... params) {
		return deleteDeviceInBackground(params);
	}

	@Override
	protected void onPostExecute(Boolean deleted) {
		showDeleteResult(deleted);

	}

	@Override
	protected void onPreExecute() {
		// Stored on the fragment, and the same field is dismissed in showDeleteResult.
		presenter.fragment.progressDialog = DialogHelper.showProgressDialog(
				presenter.fragment.getActivity(), false, false);
	}

}
