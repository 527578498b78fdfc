package com.welvaren.cctv.ui.control.liveview.voicetalk;

import com.welvaren.cctv.ui.control.liveview.ChannelWindow;

/**
 * onTalkStateChanged receives the start result; onTalkStopped follows the stopping of a
 * session.
 */
public interface VoiceTalkListener {
    public void onTalkStateChanged(boolean on);
    public void onTalkStopped(ChannelWindow channel);
}
