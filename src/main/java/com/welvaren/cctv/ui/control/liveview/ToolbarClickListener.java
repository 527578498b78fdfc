package com.welvaren.cctv.ui.control.liveview;

import android.view.View;

/**
 * The channel list button opens the channel list under request code 0x6f.
 */
class ToolbarClickListener implements View.OnClickListener {
    final LiveViewFragment fragment;

    ToolbarClickListener(LiveViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.openChannelList(-1);
    }
}
