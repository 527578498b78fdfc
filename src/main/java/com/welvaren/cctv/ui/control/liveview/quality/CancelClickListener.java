/*
 * Dialog button handler that cancels the dialog passed to onClick, whatever button index it
 * reports.
 */
package com.welvaren.cctv.ui.control.liveview.quality;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final CustomQualityActivity activity;

    CancelClickListener(CustomQualityActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.cancel();
    }
}
