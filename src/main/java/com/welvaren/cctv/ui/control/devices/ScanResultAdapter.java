/*
 * Adapter for the scan result list: each row shows the entry name, an info line built from the
 * registration mode, address and port, and a check box state. Rows are reused through a holder
 * kept in the view's tag, so only new rows are inflated and have their child views looked up.
 */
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

public class ScanResultAdapter extends BaseAdapter {

	private ScanResultActivity activity;

	private List items;

	public ScanResultAdapter(ScanResultActivity activity, List items) {
		super();
		this.activity = activity;
		this.items = items;
	}

	private void bindView(ScanResultViewHolder holder,
			ScanResultEntry entry) {

		holder.nameView.setText(entry.getName());

		String info = "";

		// Any type other than 0, 2 or 3 leaves the info line empty; the others give the mode
		// description, address and port, such as description:host:8000.
		switch (entry.type) {

		default:
			break;
		case 0:
			info = RegMode.IP_DOMAIN.getDescription()
					+ ":"
					+ entry.getAddress()
					+ ":"
					+ String.valueOf(entry.getPort());
			break;
		case 2:
			info = RegMode.IPSERVER.getDescription()
					+ ":"
					+ entry.getAddress()
					+ ":"
					+ String.valueOf(entry.getPort());
			break;
		case 3:
			info = RegMode.DDNS.getDescription()
					+ ":"
					+ entry.getAddress()
					+ ":"
					+ String.valueOf(entry.getPort());
			break;
		}

		holder.infoView.setText(info);

		// Check box type 0 marks a ticked entry and 1 an unticked one, the same mapping
		// ScanResultItemClickListener uses.
		if (entry.isChecked()) {
			holder.checkBox.setCheckBoxType(0);
		} else {
			holder.checkBox.setCheckBoxType(1);
		}
	}

	public ScanResultEntry getItemAt(int position) {
		return (ScanResultEntry) items.get(position);
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return getItemAt(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {
		ScanResultViewHolder holder;
		// A null view means there is no row to reuse, so the layout is inflated and its child
		// views cached in a holder stored as the tag; otherwise the holder is read back.
		if (view == null) {
			holder = new ScanResultViewHolder(this);
			view = LayoutInflater.from(activity).inflate(
					R.layout.scan_result_item, parent, false);
			holder.checkBox = (ScanRusultCheckBox) view
					.findViewById(R.id.scan_result_state_imageview);
			holder.nameView = (AlwaysMarqueeTextView) view
					.findViewById(R.id.scan_result_listitem_name);
			holder.infoView = (TextView) view
					.findViewById(R.id.scan_result_listitem_dvinfo);

			view.setTag(holder);
		} else {
			holder = (ScanResultViewHolder) view.getTag();
		}

		// Every row is rebound, so a reused view never keeps the previous entry's text or check
		// state.
		bindView(holder, getItemAt(position));

		return view;
	}
}
