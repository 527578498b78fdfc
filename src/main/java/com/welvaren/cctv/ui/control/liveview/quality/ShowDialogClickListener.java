/*
 * Confirm-button handler that shows the activity's confirm dialog, whose buttons decide what
 * happens next.
 */
package com.welvaren.cctv.ui.control.liveview.quality;

import android.view.View;

class ShowDialogClickListener implements View.OnClickListener {
    final CustomQualityActivity activity;

    ShowDialogClickListener(CustomQualityActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.dialog.show();
    }
}
