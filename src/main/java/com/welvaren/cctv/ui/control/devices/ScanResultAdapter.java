package com.welvaren.cctv.ui.control.devices;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvaren.cctv.R;
import com.welvaren.cctv.common.model.RegMode;
import com.welvaren.cctv.ui.component.AlwaysMarqueeTextView;
import com.welvaren.cctv.ui.component.ScanRusultCheckBox;

import java.util.List;

/**
 * Holds the activity's own list, so toggles made through getItemAt show after
 * notifyDataSetChanged.
 */
public class ScanResultAdapter extends BaseAdapter {

	private ScanResultActivity activity;

	private List items;

	public ScanResultAdapter(ScanResultActivity activity, List items) {
		super();
		this.activity = activity;
		this.items = items;
	}

	private void bindView(ScanResultViewHolder holder,
			ScanResultEntry scanResultItem) {

		holder.nameView.setText(scanResultItem.getName());

		String s = "";

		switch (scanResultItem.type) {

		default:
			break;
		case 0:
			s = RegMode.IP_DOMAIN.getDescription()
					+ ":"
					+ scanResultItem.getAddress()
					+ ":"
					+ String.valueOf(scanResultItem.getPort());
			break;
		case 2:
			s = RegMode.IPSERVER.getDescription()
					+ ":"
					+ scanResultItem.getAddress()
					+ ":"
					+ String.valueOf(scanResultItem.getPort());
			break;
		case 3:
			s = RegMode.DDNS.getDescription()
					+ ":"
					+ scanResultItem.getAddress()
					+ ":"
					+ String.valueOf(scanResultItem.getPort());
			break;
		}

		holder.infoView.setText(s);

		// Box type 0 means checked and 1 unchecked, the same as the click listener.
		if (scanResultItem.isChecked()) {
			holder.checkBox.setCheckBoxType(0);
		} else {
			holder.checkBox.setCheckBoxType(1);
		}
	}

	public ScanResultEntry getItemAt(int i) {
		return (ScanResultEntry) items.get(i);
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int i) {
		return getItemAt(i);
	}

	public long getItemId(int i) {
		// The position doubles as the item id.
		return i;
	}

	public View getView(int i, View view, ViewGroup viewgroup) {
		ScanResultViewHolder localScanResultViewHolder;
		// Inflates only when no recycled row is offered. The holder is stored in the tag, so
		// reused rows skip findViewById.
		if (view == null) {
			localScanResultViewHolder = new ScanResultViewHolder(this);
			view = LayoutInflater.from(activity).inflate(
					R.layout.scan_result_item, viewgroup, false);
			localScanResultViewHolder.checkBox = (ScanRusultCheckBox) view
					.findViewById(R.id.scan_result_state_imageview);
			localScanResultViewHolder.nameView = (AlwaysMarqueeTextView) view
					.findViewById(R.id.scan_result_listitem_name);
			localScanResultViewHolder.infoView = (TextView) view
					.findViewById(R.id.scan_result_listitem_dvinfo);

			view.setTag(localScanResultViewHolder);
		} else {
			localScanResultViewHolder = (ScanResultViewHolder) view.getTag();
		}

		bindView(localScanResultViewHolder, getItemAt(i));

		return view;
	}
}
