/*
 * Window callback set on the container in bindListeners. When a window changes, its recording and
 * voice talk are stopped, and if it is the current window the quality, PTZ and zoom panels are
 * closed too. A null window is ignored.
 */
package com.welvaren.cctv.ui.control.liveview;

class WindowSelectionListener implements WindowCallback {
    final LiveViewFragment fragment;

    WindowSelectionListener(LiveViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onWindowChanged(ChannelWindow window) {
        if (window != null) {
            // A window without stream info counts as not recording.
            if (window.getStreamInfo() != null && window.getStreamInfo().isRecording()) {
                fragment.stopRecord(window);
            }
            if (window.isVoiceTalking()) {
                fragment.voiceTalkControl.stopTalk(window);
            }
            if (window == fragment.windowManager.getCurrentWindow()) {
                fragment.closeQualityPanel();
                fragment.closePtzPanel();
                fragment.closeDigitalZoom();
            }
        }
    }
}
