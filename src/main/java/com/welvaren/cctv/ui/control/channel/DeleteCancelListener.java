/*
 * Dialog button handler that only dismisses the dialog it was clicked in, changing no data.
 */
package com.welvaren.cctv.ui.control.channel;

import android.content.DialogInterface;

class DeleteCancelListener implements DialogInterface.OnClickListener {
    final ChannelListActivity activity;

    DeleteCancelListener(ChannelListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
