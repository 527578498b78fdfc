/*
 * Back button handler of the data statistics screen; a click finishes DataStatisticsActivity and
 * does nothing else.
 */
package com.welvaren.cctv.ui.control.config;

import android.view.View;

class DataStatisticsBackListener implements View.OnClickListener {
    final DataStatisticsActivity activity;

    DataStatisticsBackListener(DataStatisticsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
