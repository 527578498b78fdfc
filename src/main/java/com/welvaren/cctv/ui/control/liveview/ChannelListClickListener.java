/*
 * Forwards the channel list button's click to the fragment's openChannelList, passing -1.
 */
package com.welvaren.cctv.ui.control.liveview;

import android.view.View;

/**
 * The channel list button opens the channel list under request code 111.
 */
class ChannelListClickListener implements View.OnClickListener {
    final LiveViewFragment fragment;

    ChannelListClickListener(LiveViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.openChannelList(-1);
    }
}
