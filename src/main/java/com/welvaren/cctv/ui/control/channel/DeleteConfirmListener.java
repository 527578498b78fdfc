/*
 * Dialog button handler that removes the favorite group chosen when the dialog was built. The
 * group is fixed at construction, so each delete dialog needs its own listener.
 */
package com.welvaren.cctv.ui.control.channel;

import android.content.DialogInterface;

import com.welvaren.cctv.ui.control.channel.model.ChannelGroup;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final ChannelListActivity activity;
    final ChannelGroup group;

    DeleteConfirmListener(ChannelListActivity activity, ChannelGroup group) {
        this.activity = activity;
        this.group = group;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.removeFavorite(group);
    }
}
