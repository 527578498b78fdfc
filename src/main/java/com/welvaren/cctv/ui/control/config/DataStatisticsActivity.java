/*
 * Shows mobile-network and Wi-Fi traffic totals for today, this month and all time, read from the
 * TrafficStatistics singleton. initViews finds the text views. refreshData pulls and formats the
 * figures and enables or disables the clear-data entry, and it runs both at creation and on each
 * resume. Back and clear-data clicks go to listener objects built with this activity.
 */
package com.welvaren.cctv.ui.control.config;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvaren.cctv.R;
import com.welvaren.cctv.business.traffic.TrafficStatistics;
import com.welvaren.cctv.ui.control.main.BaseActivity;

public class DataStatisticsActivity extends BaseActivity {
    private TextView todayFlowText;
    private TextView monthFlowText;
    private TextView historyFlowText;
    private TextView wifiTitleText;
    private TextView wifiTodayFlowText;
    private TextView wifiMonthFlowText;
    private TextView wifiHistoryFlowText;
    private RelativeLayout clearDataLayout;
    private TextView clearDataText;
    /**
     * The Wi-Fi heading comes from this literal, not from a string resource, so it reads the same
     * in every locale.
     */
    private final String wifiLabel = "Wi-Fi";

    public DataStatisticsActivity()
    {
    }

    private void initViews()
    {
        leftButton.setBackgroundResource(R.drawable.back_selector);
        rightButton.setVisibility(View.INVISIBLE);
        centerTitle.setText(R.string.kTrafficStatistics);
        todayFlowText = (TextView)findViewById(R.id.network_today_flow_textview);
        monthFlowText = (TextView)findViewById(R.id.network_month_flow_textview);
        historyFlowText = (TextView)findViewById(R.id.network_history_flow_textview);
        wifiTitleText = (TextView)findViewById(R.id.wifi_title_textview);
        wifiTitleText.setText(wifiLabel);
        wifiTodayFlowText = (TextView)findViewById(R.id.wifi_today_flow_textview);
        wifiMonthFlowText = (TextView)findViewById(R.id.wifi_month_flow_textview);
        wifiHistoryFlowText = (TextView)findViewById(R.id.wifi_history_flow_textview);
        clearDataLayout = (RelativeLayout)findViewById(R.id.clear_data_layout);
        clearDataText = (TextView)findViewById(R.id.clear_data_textview);
    }

    private void bindListeners() {
        leftButton.setOnClickListener(new DataStatisticsBackListener(this));
        clearDataText.setOnClickListener(new ClearDataListener(this));
    }

    /**
     * Package-private, so other classes in this package can call it to redraw after the data
     * changes. refresh() runs first so every getter below reads current counters, and each value
     * goes through formatFlow for display.
     */
    final void refreshData() {
        TrafficStatistics mgr = TrafficStatistics.getInstance();
        mgr.refresh();
        todayFlowText.setText(mgr.formatFlow(mgr.getNetworkTodayFlow()));
        monthFlowText.setText(mgr.formatFlow(mgr.getNetworkMonthFlow()));
        historyFlowText.setText(mgr.formatFlow(mgr.getNetworkHistoryFlow()));
        wifiTodayFlowText.setText(mgr.formatFlow(mgr.getWifiTodayFlow()));
        wifiMonthFlowText.setText(mgr.formatFlow(mgr.getWifiMonthFlow()));
        wifiHistoryFlowText.setText(mgr.formatFlow(mgr.getWifiHistoryFlow()));
        // The clear entry is disabled only when both all-time totals are zero, for example network
        // 0 and Wi-Fi 0. Any non-zero total, say 0 and 1024, enables it.
        if (mgr.getNetworkHistoryFlow() == 0L && mgr.getWifiHistoryFlow() == 0L)
        {
            clearDataLayout.setEnabled(false);
            clearDataText.setEnabled(false);
        }
        else
        {
            clearDataLayout.setEnabled(true);
            clearDataText.setEnabled(true);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.data_statistics_layout);

        initViews();
        refreshData();

        bindListeners();
    }

    @Override
    protected void onResume() {
        // Runs whenever the screen comes back to the front, including right after onCreate, so the
        // figures include traffic counted while another screen was shown.
        refreshData();
        super.onResume();
    }
}
