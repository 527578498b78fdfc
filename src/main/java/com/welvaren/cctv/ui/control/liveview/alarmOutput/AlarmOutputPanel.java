/*
 * Keeps an alarm-output list that mirrors the selected live window's device. onLiveViewChanged
 * tracks the device, and refresh rebuilds the rows and states arrays from the SDK status, keeping
 * the two aligned by index. Taps send the opposite state to the device and then read it back. Both
 * toolbars register this listener, and their ALARM selection is kept in step with the panel's
 * visibility.
 */
package com.welvaren.cctv.ui.control.liveview.alarmOutput;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_ALARMOUTSTATUS_V30;
import com.welvaren.cctv.R;
import com.welvaren.cctv.common.error.ErrorReporter;
import com.welvaren.cctv.entity.Camera;
import com.welvaren.cctv.ui.component.MenuItem;
import com.welvaren.cctv.ui.component.ToastUtil;
import com.welvaren.cctv.ui.component.ToolbarAction;
import com.welvaren.cctv.ui.component.ToolbarItemListener;
import com.welvaren.cctv.ui.control.liveview.ChannelWindow;
import com.welvaren.cctv.ui.control.liveview.ControlPanels;
import com.welvaren.cctv.ui.control.liveview.PlayState;

import java.util.ArrayList;

/**
 * ALARM shows the alarm outputs of the selected window's device with their states; tapping one
 * switches it on or off through the device SDK.
 */
public class AlarmOutputPanel implements ToolbarItemListener, AdapterView.OnItemClickListener {
    private final ControlPanels controls;
    private final View panel;
    private final ListView list;
    /**
     * Row strings shown by the adapter; row i describes the output whose state is states[i].
     */
    private final ArrayList<String> rows = new ArrayList<String>();
    private final ArrayAdapter<String> adapter;
    /**
     * Starts empty, so taps before the first successful refresh are dropped by the bounds check.
     */
    private boolean[] states = new boolean[0];
    /**
     * Non-null only while the selected window is playing a Camera; every SDK call uses its user
     * id.
     */
    private Camera device;

    public AlarmOutputPanel(ControlPanels controls) {
        this.controls = controls;
        this.panel = controls.getView().findViewById(R.id.liveview_alarm_output_panel);
        this.list = (ListView) panel.findViewById(R.id.alarm_output_list);
        this.adapter = new ArrayAdapter<String>(controls.getContext(), android.R.layout.simple_list_item_1, rows);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        controls.getToolbar().addItemListener(this);
        controls.getFullScreenToolbar().addItemListener(this);
    }

    public void onLiveViewChanged(ChannelWindow window) {
        // A window that is not playing, or whose device is not a Camera, clears the device and
        // closes the panel.
        device = window != null && window.getPlayState() == PlayState.PLAYING && window.getDevice() instanceof Camera
                ? (Camera) window.getDevice() : null;
        if (device == null) {
            show(false);
        } else if (isShowing()) {
            refresh();
        }
    }

    public boolean isShowing() {
        return panel.getVisibility() == View.VISIBLE;
    }

    private void show(boolean flag) {
        panel.setVisibility(flag ? View.VISIBLE : View.GONE);
        // Both toolbars are updated so that the normal and full-screen views show the same
        // selection.
        controls.getToolbar().setSelected(ToolbarAction.ALARM, flag);
        controls.getFullScreenToolbar().setSelected(ToolbarAction.ALARM, flag);
    }

    /** Reads the device's alarm output states again. */
    public void refresh() {
        if (device == null) {
            return;
        }
        NET_DVR_ALARMOUTSTATUS_V30 status = new NET_DVR_ALARMOUTSTATUS_V30();
        if (!HCNetSDK.getInstance().NET_DVR_GetAlarmOut_V30(device.getUserId(), status)) {
            // On failure the rows and states from the last read are kept.
            ErrorReporter.getInstance().reportSdkError(HCNetSDK.getInstance().NET_DVR_GetLastError());
            return;
        }
        // Caps the count at both the device's reported output count and the length of the status
        // array, so states never indexes past the returned data.
        int count = Math.min(device.getAlarmOutCount(), status.Output.length);
        states = new boolean[count];
        rows.clear();
        for (int i = 0; i < count; i++) {
            // A status value of 1 counts as on; any other value counts as off.
            states[i] = status.Output[i] == 1;
            rows.add(controls.getContext().getString(R.string.kAlarmOutput) + " " + (i + 1) + ": "
                    + controls.getContext().getString(states[i] ? R.string.kOn : R.string.kOff));
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemSelected(MenuItem item) {
        if (item.getItemData().getAction() != ToolbarAction.ALARM) {
            return;
        }
        if (isShowing()) {
            show(false);
        } else if (device != null) {
            refresh();
            show(true);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions beyond the last read states are ignored.
        if (device == null || position >= states.length) {
            return;
        }
        // Sends 0 when the cached state is on and 1 when it is off, using the zero-based list
        // position as the output number.
        if (!HCNetSDK.getInstance().NET_DVR_SetAlarmOut(device.getUserId(), position, states[position] ? 0 : 1)) {
            ErrorReporter.getInstance().reportSdkError(HCNetSDK.getInstance().NET_DVR_GetLastError());
            ToastUtil.showToast(controls.getContext(), ErrorReporter.getInstance().getErrorDescription(ErrorReporter.getInstance().getLastErrorCode()), Toast.LENGTH_SHORT);
        }
        // Reads back after success or failure alike, so the list shows what the device reports,
        // not what was requested.
        refresh();
    }
}
