/*
 * Dialog cancel handler that clears the name field before dismissing, so the dialog starts empty
 * the next time it opens.
 */
package com.welvaren.cctv.ui.control.channel;

import android.content.DialogInterface;
import android.widget.EditText;

class FavoriteNameCancelListener implements DialogInterface.OnClickListener {
    final ChannelListActivity activity;
    final EditText nameEdit;

    FavoriteNameCancelListener(ChannelListActivity activity, EditText nameEdit) {
        this.activity = activity;
        this.nameEdit = nameEdit;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        nameEdit.setText("");
        dialog.dismiss();
    }
}
