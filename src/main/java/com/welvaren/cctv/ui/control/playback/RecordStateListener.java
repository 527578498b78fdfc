/*
 * Stops an active recording when SurfaceManager reports a playback event for its channel while the
 * app is in playback mode. It then clears the recording marks on the matching window.
 */
package com.welvaren.cctv.ui.control.playback;

import com.welvaren.cctv.business.playback.event.PlaybackEvent;
import com.welvaren.cctv.business.playback.event.PlaybackListener;
import com.welvaren.cctv.business.playback.control.SurfaceManager;
import com.welvaren.cctv.ui.component.ToolbarAction;
import com.welvaren.cctv.ui.control.liveview.ChannelWindow;
import com.welvaren.cctv.ui.control.main.BaseFragment;

class RecordStateListener implements PlaybackListener {
    final RecordController controller;

    RecordStateListener(RecordController controller) {
        this.controller = controller;
    }

    @Override
    public void onPlaybackEvent(PlaybackEvent event) {
        // Every event is handled the same way, whatever its kind. stopRecord runs before the
        // window lookup, so recording stops even when no window matches.
        if (BaseFragment.currentMode == BaseFragment.PLAYBACK_MODE && event.getChannel().isRecording() && SurfaceManager.getInstance().stopRecord(event.getSurfaceView())) {
            ChannelWindow item = this.controller.fragment.getWindowContainer().findWindow(event);
            if (item == null) {
                return;
            }
            item.getStreamInfo().setRecording(false);
            item.getWindowView().setRecordFrameVisible(false);
            // The RECORD toolbar item is cleared only when the event's surface is the found
            // window's surface. The stream flag and record frame are cleared in either case.
            if (event.getSurfaceView() == item.getWindowView().getSurfaceView()) {
                this.controller.toolbar.setSelected(ToolbarAction.RECORD, false);
            }
        }
    }
}
