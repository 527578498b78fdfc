/*
 * LoadDataTask callback: once data arrives, it rebuilds the activity's groups, refreshes the
 * adapter and ends the pull-to-refresh.
 */
package com.welvaren.cctv.ui.control.channel;

class ChannelDataListener
        implements DataLoadCallback
{
    final BaseChannelActivity activity;

    ChannelDataListener(BaseChannelActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onDataLoaded()
    {
        activity.loadGroups();
        activity.adapter.notifyDataSetChanged();
        activity.channelListView.stopRefresh();
    }
}
