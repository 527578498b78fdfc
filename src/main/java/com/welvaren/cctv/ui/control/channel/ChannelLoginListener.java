/*
 * Reacts to every EZVIZ state change. If the session is logged in, it refreshes the login with the
 * stored access token. In every case it then posts message 0 so the activity's handler reloads the
 * channel groups.
 */
package com.welvaren.cctv.ui.control.channel;

import com.welvaren.cctv.business.ezviz.EzvizAccountManager;
import com.welvaren.cctv.business.ezviz.EzvizSession;
import com.welvaren.cctv.business.state.EzvizState;
import com.welvaren.cctv.business.state.EzvizStateListener;

class ChannelLoginListener
        implements EzvizStateListener
{
    final BaseChannelActivity activity;

    ChannelLoginListener(BaseChannelActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onStateChanged(EzvizState state)
    {
        if (EzvizState.EZVIZ_LOGIN == EzvizSession.getInstance().getState())
            EzvizAccountManager.getInstance().refreshLogin(false, EzvizSession.getInstance().getCredentials().getAccessToken());
        this.activity.handler.sendEmptyMessage(0);
    }
}
