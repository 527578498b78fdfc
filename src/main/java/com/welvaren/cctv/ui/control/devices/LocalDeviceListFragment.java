/*
 * Shows the locally stored cameras in a list, with a panel of add methods that starts hidden and
 * is toggled by the add button. Package-private fields (devices, scanLayout, scanAdapter,
 * presenter) are read by the package's listener classes, which call back into methods here to
 * close the panel or start the chosen add flow. The presenter is made in onCreate, which Android
 * runs before onCreateView binds the views, and the device list is refilled in onStart, so it is
 * reloaded each time the fragment becomes visible after another screen.
 */
package com.welvaren.cctv.ui.control.devices;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.welvaren.cctv.R;
import com.welvaren.cctv.app.settings.DeviceConfig;
import com.welvaren.cctv.common.NetworkUtil;
import com.welvaren.cctv.common.model.RegMode;
import com.welvaren.cctv.data.device.DeviceRepository;
import com.welvaren.cctv.entity.Camera;
import com.welvaren.cctv.ui.component.ToastUtil;
import com.welvaren.cctv.ui.control.devices.sadp.SADPDeviceListActivity;
import com.welvaren.cctv.ui.control.devices.wifi.WiFiDeviceSerialActivity;
import com.welvaren.cctv.ui.control.dialog.DeviceDialogListener;
import com.welvaren.cctv.ui.control.main.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class LocalDeviceListFragment extends BaseFragment {

	private ListView deviceListView;

	private DeviceListAdapter deviceAdapter;

	private ImageView addButton;

	private ListView scanListView;

	private FrameLayout rootLayout;

	/**
	 * Package-private because ScanTypeItemClickListener reads the tapped row from it.
	 */
	ScanListAdapter scanAdapter;

	/**
	 * Panel of add methods; listeners check its visibility to decide whether a tap only closes the
	 * panel.
	 */
	LinearLayout scanLayout;

	DeviceDialogListener presenter;

	Dialog progressDialog;

	/**
	 * Backing list for deviceAdapter; it is refilled in place rather than replaced, and the
	 * adapter is notified after each change.
	 */
	List devices = new ArrayList();

	private List scanItems = new ArrayList();

	/**
	 * Removes the first camera whose id matches and stops right away, because going on with a list
	 * changed mid-loop can throw ConcurrentModificationException. With no match the list stays the
	 * same, but the adapter is still notified.
	 */
	void removeDevice(long deviceId) {
		for (Camera camera : (List<Camera>) devices) {
			if (camera.getId() == deviceId) {
				devices.remove(camera);
				break;
			}
		}

		deviceAdapter.notifyDataSetChanged();
	}

	/**
	 * The camera reaches the info screen through a static setter, not the intent; this path sends
	 * action 1 for a listed device, while addDeviceManually sends 0 with a new camera.
	 */
	void openDeviceInfo(Camera camera) {

		LocalDeviceInfoActivity.setDevice(camera);
		Intent intent = new Intent();
		intent.putExtra("device_action_key", 1);
		intent.setClass(this.getActivity(), LocalDeviceInfoActivity.class);
		startActivity(intent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data == null) {
			return;
		}

		String result = data.getStringExtra("two_dimension_code_key");
		if (TextUtils.isEmpty(result)) {
		} else {
		}
	}

	/*
	 * 加载本地设备列表
	 */
	private void loadDevices() {
		// Clearing first keeps repeated onStart calls from adding the same rows twice.
		devices.clear();
		devices.addAll(DeviceRepository.getInstance().getDevices());
		deviceAdapter.notifyDataSetChanged();
	}

	/*
	 * 扫描方式显示
	 */
	private void loadScanItems() {
		// Cleared first so that a second onCreateView rebuilds the entries instead of appending
		// them.
		scanItems.clear();
		String[] scanNames = getActivity().getResources().getStringArray(
				R.array.scan_list);
		for (String scanName : scanNames) {
			ScanListItem item = new ScanListItem(this);
			item.setName(scanName);
			// Icons are picked by comparing the display text with localized strings: kManuallyAdd
			// gets the aperture drawable, and every other name, kSweep included, gets the focus
			// drawable.
			if (item.getName().equals(
					getActivity().getResources().getString(
							R.string.kManuallyAdd))) {
				item.setIcon(R.drawable.fullscreen_ptz_aperture);
			} else if (item.getName().equals(
					getActivity().getResources().getString(R.string.kSweep))) {
				item.setIcon(R.drawable.fullscreen_ptz_focus);
			} else {
				item.setIcon(R.drawable.fullscreen_ptz_focus);
			}
			scanItems.add(item);
		}
	}

	/*
	 * 添加按钮点击事件
	 */
	private void bindAddButton() {
		addButton.setOnClickListener(new AddButtonClickListener(this));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		super.setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setCurrentMode(BaseFragment.LOCAL_DEVICE_MODE);
		View views = inflater.inflate(R.layout.local_devices_fragment,
				container, false);

		rootLayout = (FrameLayout) views.findViewById(R.id.local_device_layout);

		addButton = (ImageView) views.findViewById(R.id.device_right_button);

		deviceListView = (ListView) views
				.findViewById(R.id.local_device_listview);

		// The adapter is attached over the still-empty devices list; rows appear once onStart
		// calls loadDevices.
		deviceAdapter = new DeviceListAdapter(getRootActivity(), devices);

		deviceListView.setAdapter(deviceAdapter);

		scanLayout = (LinearLayout) views.findViewById(R.id.ll_scan);

		scanListView = (ListView) views.findViewById(R.id.lv_scanlist);

		// Entries are loaded before their adapter is made, so the panel is full from the first
		// draw with no change notice.
		loadScanItems();

		scanAdapter = new ScanListAdapter(getRootActivity(), scanItems);

		scanListView.setAdapter(scanAdapter);

		bindAddButton();

		// Listeners go on last, after each view they use has been found.
		setupListeners();

		return views;
	}

	@Override
	public void onShow() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept for the device dialog that DeviceItemLongClickListener opens.
		presenter = new DevicePresenter(this);
	}

	@Override
	public void onStart() {
		super.onStart();
		loadDevices();
	}

	private void setupListeners() {
		// A tap on the fragment's background closes the add panel when it is open.
		rootLayout.setOnClickListener(new ScanMaskClickListener(this));

		deviceListView.setOnItemClickListener(new DeviceItemClickListener(this));

		scanListView.setOnItemClickListener(new ScanTypeItemClickListener(this));

		deviceListView
				.setOnItemLongClickListener(new DeviceItemLongClickListener(
						this));
	}

	/**
	 * 手动添加方式
	 */
	final void addDeviceManually() {
		Camera camera = new Camera();
		// A new camera starts in the registration mode that DeviceConfig reports as last used.
		camera.setRegMode(RegMode
				.fromValue(DeviceConfig.getInstance().getLastRegMode()));

		LocalDeviceInfoActivity.setDevice(camera);
		Intent intent = new Intent();
		intent.putExtra("device_action_key", 0);
		intent.setClass(this.getActivity(), LocalDeviceInfoActivity.class);
		startActivity(intent);

	}

	/**
	 * 扫描添加方式
	 */
	final void scanQrCode() {

		Intent intent = new Intent(getRootActivity(), CaptureActivity.class);
		// ScanResultActivity.openScanner sends the same extra, so both paths start the capture
		// screen the same way.
		intent.putExtra("scan_device_qrcode_type", "scan_device_info");
		startActivity(intent);
	}

	/**
	 * 一体机添加方式
	 */
	final void startWifiDeviceAdd() {
		startActivity(new Intent(getRootActivity(),
				WiFiDeviceSerialActivity.class));
	}

	/*
	 * 加载在线设备列表
	 */
	final void startOnlineDeviceList() {
		// The online device list opens only on a LAN connection; otherwise a kIsNotLAN toast is
		// shown and nothing opens.
		if (NetworkUtil.isLanConnected()) {
			startActivity(new Intent(getRootActivity()
					, SADPDeviceListActivity.class));
		} else {
			ToastUtil.showToast(getActivity(), R.string.kIsNotLAN, Toast.LENGTH_SHORT);
		}
	}

	private void showScanList() {
		scanLayout.setVisibility(View.VISIBLE);
	}

	final void hideScanList() {
		scanLayout.setVisibility(View.GONE);
	}

	/*
	 * 弹出和隐藏扫描方式
	 */
	final void toggleScanList() {
		if (scanLayout.getVisibility() == View.VISIBLE) {
			hideScanList();
		} else {
			showScanList();
		}
	}
}
