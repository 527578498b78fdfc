/*
 * Handler that answers every message by reloading the activity's channel groups, whatever the
 * message holds.
 */
package com.welvaren.cctv.ui.control.channel;

import android.os.Handler;
import android.os.Message;

public class ChannelMessageHandler extends Handler
{
    final BaseChannelActivity activity;

    public ChannelMessageHandler(BaseChannelActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg)    {
        activity.loadGroups();
    }
}
