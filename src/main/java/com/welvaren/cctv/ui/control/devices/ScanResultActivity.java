/*
 * Lists the devices passed in the "scanlist" intent extra and lets the user tick some of them and
 * add them. On add, each ticked entry becomes a Camera, DeviceRepository stores the batch, and one
 * AddDeviceRunnable per stored camera logs in on the thread pool. The workers share pendingCount
 * and loggedInCount under lockKey; the last one posts AddSucceedRunnable to handler, which
 * dismisses the progress dialog, reports the outcome and finishes the screen. An empty list shows
 * a mask whose icon and text reopen the QR capture screen.
 */
package com.welvaren.cctv.ui.control.devices;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvaren.cctv.R;
import com.welvaren.cctv.common.ThreadPool;
import com.welvaren.cctv.common.error.ErrorReporter;
import com.welvaren.cctv.common.model.RegMode;
import com.welvaren.cctv.data.device.DeviceRepository;
import com.welvaren.cctv.entity.Camera;
import com.welvaren.cctv.ui.component.ToastUtil;
import com.welvaren.cctv.ui.control.dialog.DialogHelper;
import com.welvaren.cctv.ui.control.main.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class ScanResultActivity extends BaseActivity implements
		View.OnClickListener {

	private LinearLayout addLayout;

	private RelativeLayout maskLayout;

	private ImageView maskIcon;

	private TextView maskText;

	private ListView scanListView;

	ScanResultAdapter scanAdapter;

	/**
	 * Entries shown by scanAdapter; ScanResultItemClickListener flips their checked flags, and
	 * onClick reads them when adding.
	 */
	List scanItems = new ArrayList();

	/**
	 * Shows the ticked count as "(n)"; only ScanResultItemClickListener updates it.
	 */
	TextView countView;

	/**
	 * Opened when adding starts; it is closed here when nothing was stored, otherwise by
	 * AddSucceedRunnable after the last worker.
	 */
	Dialog progressDialog;

	/**
	 * Monitor that all AddDeviceRunnable workers of one add lock on.
	 */
	String lockKey = "lock";

	/**
	 * Workers not yet finished: set to the number of stored cameras before any worker is queued,
	 * then counted down under lockKey.
	 */
	int pendingCount;

	/**
	 * Number of add workers whose login succeeded.
	 */
	int loggedInCount;

	/**
	 * Created while the activity is built on the main thread, so runnables posted here run on that
	 * thread and can touch views.
	 */
	Handler handler = new Handler();

	private void loadItems() {
		// Entries are copied into scanItems so that the adapter and the click listener work on the
		// activity's own list.
		List items = (List) getIntent().getSerializableExtra("scanlist");
		for (ScanResultEntry item : (List<ScanResultEntry>) items) {
			scanItems.add(item);
		}
	}

	private void initViews() {
		leftButton.setBackgroundResource(R.drawable.back_selector);
		rightButton.setVisibility(View.GONE);
		centerTitle.setText(R.string.kScanResult);

		addLayout = (LinearLayout) findViewById(R.id.ll_scan_result_add);

		maskLayout = (RelativeLayout) findViewById(R.id.scan_result_mask);

		maskIcon = (ImageView) findViewById(R.id.iv_scan_result_mask);
		maskText = (TextView) findViewById(R.id.tv_scan_result_mask);

		countView = (TextView) findViewById(R.id.tv_scan_result_num);

		scanListView = (ListView) findViewById(R.id.scan_result_list);

		// Items must be loaded before the adapter is made and before the empty check below.
		loadItems();

		scanAdapter = new ScanResultAdapter(this, scanItems);

		scanListView.setAdapter(scanAdapter);

		// With no entries the list is hidden and the mask offering a new scan is shown.
		if (scanItems.size() == 0) {
			scanListView.setVisibility(View.GONE);
			maskLayout.setVisibility(View.VISIBLE);
		} else {
			scanListView.setVisibility(View.VISIBLE);
			maskLayout.setVisibility(View.GONE);
		}
	}

	private void setListeners() {
		scanListView
				.setOnItemClickListener(new ScanResultItemClickListener(this));

		maskText.setOnClickListener(this);

		maskIcon.setOnClickListener(this);

		leftButton.setOnClickListener(this);

		addLayout.setOnClickListener(this);
	}

	private void openScanner() {
		Intent intent = new Intent(this, CaptureActivity.class);
		intent.putExtra("scan_device_qrcode_type", "scan_device_info");
		startActivity(intent);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.ll_scan_result_add:
			// An empty list makes the add tap do nothing, since the mask is showing instead.
			if (scanItems.size() > 0) {
				ArrayList checkedDevices = new ArrayList();
				for (ScanResultEntry entry : (List<ScanResultEntry>) scanItems) {
					if (entry.isChecked()) {
						Camera newCamera = new Camera();
						newCamera.setName(entry.getName());

						// Type 0 sets a direct IP or domain address and port; type 3 gives DDNS
						// and any other type, 2 included, gives IP server, and both of those use
						// the address as the server address and keep the serial.
						if (entry.getType() == 0) {
							newCamera.setRegMode(RegMode.IP_DOMAIN);
							newCamera.setIpAddress(entry.getAddress());
							newCamera.setPort(entry.getPort());
						} else if (entry.getType() == 3) {
							newCamera.setRegMode(RegMode.DDNS);
							newCamera.setServerAddress(entry.getAddress());
							newCamera.setServerPort(entry.getPort());
							newCamera.setDeviceSerial(entry.getDeviceSerial());
						} else {
							newCamera.setRegMode(RegMode.IPSERVER);
							newCamera.setServerAddress(entry.getAddress());
							newCamera.setServerPort(entry.getPort());
							newCamera.setDeviceSerial(entry.getDeviceSerial());
						}
						newCamera.setUserName(entry.getUserName());
						newCamera.setPassword(entry.getPassword());

						checkedDevices.add(newCamera);
					}
				}

				// With nothing ticked, a toast asks for at least one device and no dialog opens.
				if (checkedDevices.size() == 0) {
					ToastUtil.makeText(this,
							getResources().getString(
									R.string.kSelectAtLeastOneDevice), Toast.LENGTH_SHORT)
							.show();
					return;
				} else {
					progressDialog = DialogHelper.showProgressDialog(this, false, false);
					// addDevices returns the cameras it actually stored; fewer than were sent
					// shows the last error, so 3 ticked with 2 stored gives one error toast and
					// then 2 workers.
					ArrayList addedDevices = DeviceRepository.getInstance().addDevices(checkedDevices);

					if (checkedDevices.size() > addedDevices.size()) {
						int errorCode = ErrorReporter.getInstance().getLastErrorCode();
						ToastUtil.makeText(this,
								ErrorReporter.getInstance().getErrorDescription(errorCode),
								Toast.LENGTH_SHORT).show();
					}

					/**
					 * 多线程添加
					 */
					pendingCount = addedDevices.size();
					// pendingCount was set above before any worker is queued, so a worker that
					// finishes early can never find it at zero and post too soon.
					if (pendingCount > 0) {
						for (Camera item : (ArrayList<Camera>) addedDevices) {
							ThreadPool.getInstance().execute(
									new AddDeviceRunnable(this, item));
						}
					} else {

						// Nothing was stored, so no worker will close the dialog; it is closed
						// here and the kDeviceHasAdded message is shown.
						progressDialog.dismiss();
						ToastUtil.makeText(
								this,
								getResources().getString(
										R.string.kDeviceHasAdded), Toast.LENGTH_SHORT).show();
					}
				}
			}
			break;

		case R.id.iv_scan_result_mask:
			// The mask icon and text both open the capture screen and close this one, so going
			// back from the scanner does not return here.
			openScanner();
			finish();
			break;
		case R.id.tv_scan_result_mask:
			openScanner();
			finish();
			break;
		case R.id.base_left_button:
			finish();
			break;
		default:
			break;

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scan_result_list);

		// Views are found and filled first, since setListeners uses the views found in initViews.
		initViews();
		setListeners();
	}

}
