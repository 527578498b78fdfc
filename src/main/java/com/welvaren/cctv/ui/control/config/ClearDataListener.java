/*
 * Clear button of the data statistics screen: it empties the shared TrafficStatistics counters
 * first, then has the activity redraw them from the cleared values.
 */
package com.welvaren.cctv.ui.control.config;

import android.view.View;

import com.welvaren.cctv.business.traffic.TrafficStatistics;

class ClearDataListener implements View.OnClickListener {
    final DataStatisticsActivity activity;

    ClearDataListener(DataStatisticsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        TrafficStatistics.getInstance().clear();
        activity.refreshData();
    }
}
