/*
 * Refreshes the fragment's voice talk control from the selected window whenever the talk state
 * changes.
 */
package com.welvaren.cctv.ui.control.liveview;

import com.welvaren.cctv.ui.control.liveview.voicetalk.VoiceTalkListener;

/**
 * After a talk starts or stops, the selected window's controls show its new state.
 */
class VoiceTalkControlListener implements VoiceTalkListener {
    final LiveViewFragment fragment;

    VoiceTalkControlListener(LiveViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTalkStateChanged(boolean on) {
        fragment.voiceTalkControl.onChannelChanged(fragment.windowManager.getCurrentWindow());
    }

    @Override
    public void onTalkStopped(ChannelWindow channel) {
        // The stopped channel may not be the selected one, so its flag is cleared first and the
        // control is then refreshed from whichever window is selected. A null channel only causes
        // the refresh.
        if (channel != null) {
            channel.setVoiceTalking(false);
        }
        fragment.voiceTalkControl.onChannelChanged(fragment.windowManager.getCurrentWindow());
    }
}
