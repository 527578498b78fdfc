/*
 * Keeps the RECORD button of both toolbars in step with the selected window and toggles recording
 * on that window. The fragment calls onLiveViewChanged when the selection changes, so current is
 * the target of the next tap. The constructor subscribes to both toolbars and to the window
 * container's removals. A recording window dragged out of the grid is therefore forwarded to the
 * listener before the container empties it.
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
import com.welvaren.cctv.ui.control.util.LiveViewUtils;
import com.welvaren.cctv.ui.control.util.WindowLayoutHelper;

/**
 * RECORD records the selected playing window to a file, or ends its recording. A removed window
 * that is recording is handed to the listener.
 */
public class RecordControl implements ToolbarItemListener, WindowRemoveCallback {
    private final ControlPanels controls;
    /**
     * The selected window, or null; only onLiveViewChanged sets it.
     */
    private ChannelWindow current;
    private WindowRemoveCallback listener;

    public RecordControl(ControlPanels controls) {
        this.controls = controls;
        controls.getToolbar().addItemListener(this);
        controls.getFullScreenToolbar().addItemListener(this);
        controls.getWindowContainer().addRemoveCallback(this);
    }

    public void setListener(WindowRemoveCallback listener) {
        this.listener = listener;
    }

    public void onLiveViewChanged(ChannelWindow window) {
        current = window;
        // A null window or missing stream info leaves the button unselected.
        setSelected(window != null && window.getStreamInfo() != null && window.getStreamInfo().isRecording());
    }

    private void setSelected(boolean flag) {
        controls.getToolbar().setSelected(ToolbarAction.RECORD, flag);
        controls.getFullScreenToolbar().setSelected(ToolbarAction.RECORD, flag);
    }

    @Override
    public void onItemSelected(MenuItem item) {
        // This listener receives every toolbar item, so other actions are filtered out. A window
        // that is not playing or has no stream is ignored without any message.
        if (item.getItemData().getAction() != ToolbarAction.RECORD || current == null
                || current.getPlayState() != PlayState.PLAYING || current.getStreamInfo() == null) {
            return;
        }
        if (current.getStreamInfo().isRecording()) {
            LiveViewUtils.stopRecord(current);
            setSelected(false);
        } else if (!WindowLayoutHelper.isExternalStorageAvailable()) {
            ToastUtil.showToast(controls.getContext(), R.string.kExternalStoragyDisable, Toast.LENGTH_SHORT);
        } else if (SurfaceManager.getInstance().startRecord(current.getWindowView().getSurfaceView())) {
            current.getStreamInfo().setRecording(true);
            current.getWindowView().setRecordFrameVisible(true);
            setSelected(true);
        } else {
            // On failure the toast shows the description ErrorReporter gives for its last error
            // code.
            ToastUtil.showToast(controls.getContext(), ErrorReporter.getInstance().getErrorDescription(ErrorReporter.getInstance().getLastErrorCode()), Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onWindowRemove(ChannelWindow window) {
        // Only recording windows are forwarded; with no listener set, a removal is ignored here.
        if (listener != null && window.getStreamInfo() != null && window.getStreamInfo().isRecording()) {
            listener.onWindowRemove(window);
        }
    }
}
