/*
 * Click handler for the right layout that returns RESULT_CANCELED and finishes the custom-quality
 * activity, the same as the top layout.
 */
package com.welvaren.cctv.ui.control.liveview.quality;

import android.app.Activity;
import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final CustomQualityActivity activity;

    DismissClickListener(CustomQualityActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
}
