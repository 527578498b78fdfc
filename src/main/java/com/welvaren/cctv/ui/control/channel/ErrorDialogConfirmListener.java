/*
 * Button handler that closes the activity's errorDialog field rather than the dialog passed in, so
 * that field must hold the dialog being shown.
 */
package com.welvaren.cctv.ui.control.channel;

import android.content.DialogInterface;

class ErrorDialogConfirmListener implements DialogInterface.OnClickListener {
    final ChannelListActivity activity;

    ErrorDialogConfirmListener(ChannelListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.errorDialog.dismiss();
    }
}
