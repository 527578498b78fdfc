/*
 * Toggles an entry's ticked state when its row is tapped, updates that row's check box at once,
 * then recounts every ticked entry for the counter text and refreshes the list.
 */
package com.welvaren.cctv.ui.control.devices;

import android.view.View;
import android.widget.AdapterView;

import com.welvaren.cctv.R;
import com.welvaren.cctv.ui.component.ScanRusultCheckBox;

import java.util.List;

class ScanResultItemClickListener implements
		android.widget.AdapterView.OnItemClickListener {

	final ScanResultActivity scanActivity;

	ScanResultItemClickListener(ScanResultActivity scanActivity) {
		this.scanActivity = scanActivity;
	}

	public void onItemClick(AdapterView parent, View view, int position,
			long id) {

		ScanResultEntry record = scanActivity.scanAdapter.getItemAt(position);
		if (record != null) {
			ScanRusultCheckBox checkBox = (ScanRusultCheckBox) view
					.findViewById(R.id.scan_result_state_imageview);
			if (record.isChecked()) {
				record.setChecked(false);
				checkBox.setCheckBoxType(1);
			} else {
				record.setChecked(true);
				checkBox.setCheckBoxType(0);
			}

			// The count is rebuilt from all entries rather than moved by one; two ticked entries
			// plus a tap on an unticked row shows (3).
			int checkedCount = 0;
			for (ScanResultEntry item : (List<ScanResultEntry>) scanActivity.scanItems) {
				if (item.isChecked()) {
					checkedCount++;
				}
			}

			scanActivity.countView.setText("(" + String.valueOf(checkedCount) + ")");

			// The refresh rebinds the rows from the entries, so they agree with the check box set
			// directly above.
			scanActivity.scanAdapter.notifyDataSetChanged();
		}
	}
}
