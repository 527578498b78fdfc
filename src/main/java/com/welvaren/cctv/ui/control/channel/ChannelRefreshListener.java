/*
 * Connects the list view's pull-to-refresh callback to refreshData, which reloads the data in the
 * background.
 */
package com.welvaren.cctv.ui.control.channel;

import com.welvaren.cctv.ui.component.RefreshCallback;

class ChannelRefreshListener
        implements RefreshCallback
{
    final BaseChannelActivity activity;

    ChannelRefreshListener(BaseChannelActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.refreshData();
    }
}
