/*
 * Ends voice talk on the UI thread whenever the device reports a voice status.
 */
package com.welvaren.cctv.ui.control.liveview;

import com.welvaren.cctv.business.media.voicetalk.VoiceTalkCallback;

/**
 * A voice talk failure reported by the device ends the talk, on the UI thread.
 */
class DeviceEventListener implements VoiceTalkCallback {
    final LiveViewFragment fragment;

    DeviceEventListener(LiveViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onVoiceStatus(int error, int position) {
        // The error and position values are not examined; any report stops talk on the window that
        // is selected when the posted task runs.
        fragment.getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                ChannelWindow window = fragment.windowManager.getCurrentWindow();
                fragment.voiceTalkControl.stopTalk(window);
            }
        });
    }
}
