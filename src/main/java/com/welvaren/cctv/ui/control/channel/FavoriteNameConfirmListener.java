/*
 * Handles the confirm button of the favorite-name dialog: it reads the typed name and passes it,
 * with every device group, to ChannelListActivity.
 */
package com.welvaren.cctv.ui.control.channel;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.welvaren.cctv.R;
import com.welvaren.cctv.ui.component.ToastUtil;

import java.util.ArrayList;

/**
 * Saves the checked device channels as a favorite under the typed name; an empty name is refused.
 */
class FavoriteNameConfirmListener implements DialogInterface.OnClickListener {
    final ChannelListActivity activity;
    final EditText nameEdit;

    FavoriteNameConfirmListener(ChannelListActivity activity, EditText nameEdit) {
        this.activity = activity;
        this.nameEdit = nameEdit;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Surrounding spaces are dropped, so a name made only of spaces counts as empty and is
        // refused with a short toast.
        String name = nameEdit.getText().toString().trim();
        if (name.length() == 0) {
            ToastUtil.showToast(activity, R.string.kFavoriteNameEmpty, Toast.LENGTH_SHORT);
            return;
        }
        // Device groups only: the favorite groups of channelGroups hold no device to store.
        ArrayList groups = new ArrayList(activity.localGroups);
        groups.addAll(activity.ezvizGroups);
        ChannelListActivity.requestSaveFavorite(activity, name, groups);
        // Cleared after the request so a later dialog starts blank.
        nameEdit.setText("");
    }
}
