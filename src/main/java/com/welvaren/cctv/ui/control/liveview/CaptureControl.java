/*
 * Saves a still from the selected live window when CAPTURE is pressed on either toolbar. The owner
 * reports the selected window through onLiveViewChanged, and onItemSelected captures from that
 * window's surface through SurfaceManager, then shows success or the last error.
 */
package com.welvaren.cctv.ui.control.liveview;

import android.widget.Toast;

import com.welvaren.cctv.R;
import com.welvaren.cctv.business.playback.control.SurfaceManager;
import com.welvaren.cctv.common.error.ErrorReporter;
import com.welvaren.cctv.ui.component.MenuItem;
import com.welvaren.cctv.ui.component.ToastUtil;
import com.welvaren.cctv.ui.component.ToolbarAction;
import com.welvaren.cctv.ui.component.ToolbarItemListener;

/**
 * CAPTURE saves the selected playing window's picture as a JPEG file.
 */
public class CaptureControl implements ToolbarItemListener {
    private final ControlPanels controls;
    private ChannelWindow current;

    public CaptureControl(ControlPanels controls) {
        this.controls = controls;
        // The listener registers on both the portrait and the full-screen toolbar, so a press on
        // either is handled here.
        controls.getToolbar().addItemListener(this);
        controls.getFullScreenToolbar().addItemListener(this);
    }

    public void onLiveViewChanged(ChannelWindow window) {
        current = window;
    }

    @Override
    public void onItemSelected(MenuItem item) {
        // Other toolbar actions, no selected window, or a window that is not playing are all
        // ignored without any message.
        if (item.getItemData().getAction() != ToolbarAction.CAPTURE || current == null || current.getPlayState() != PlayState.PLAYING) {
            return;
        }
        String path = SurfaceManager.getInstance().capture(current.getWindowView().getSurfaceView());
        // A null path means the capture failed, and the reason is the last ErrorReporter code.
        if (path != null) {
            ToastUtil.showToast(controls.getContext(), R.string.kCaptureSucceed, Toast.LENGTH_SHORT);
        } else {
            ToastUtil.showToast(controls.getContext(), ErrorReporter.getInstance().getErrorDescription(ErrorReporter.getInstance().getLastErrorCode()), Toast.LENGTH_SHORT);
        }
    }
}
