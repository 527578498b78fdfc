/*
 * Click handler that ends the channel list screen with RESULT_CANCELED, so the screen that started
 * it gets a cancel and no selected channel back.
 */
package com.welvaren.cctv.ui.control.channel;

import android.app.Activity;
import android.view.View;

/**
 * A tap beside the list (landscape) closes it without a selection.
 */
class RightLayoutClickListener implements View.OnClickListener {
    final ChannelListActivity activity;

    RightLayoutClickListener(ChannelListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
}
