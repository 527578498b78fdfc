/*
 * Starts and stops recording of the current channel window through the shared SurfaceManager. It
 * shows the state on the RECORD toolbar item and on the window's record frame. The constructor
 * adds RecordMenuListener to the toolbar, which sets currentItem and calls toggleRecord. It also
 * adds RecordStateListener to SurfaceManager, which stops recordings on playback events.
 * setRecording updates the stream's recording flag, the toolbar and the frame together.
 */
package com.welvaren.cctv.ui.control.playback;

import android.widget.Toast;

import com.welvaren.cctv.R;
import com.welvaren.cctv.common.error.ErrorReporter;
import com.welvaren.cctv.business.playback.control.SurfaceManager;
import com.welvaren.cctv.ui.component.ToastUtil;
import com.welvaren.cctv.ui.component.Toolbar;
import com.welvaren.cctv.ui.component.ToolbarAction;
import com.welvaren.cctv.ui.control.util.WindowLayoutHelper;
import com.welvaren.cctv.ui.control.liveview.ChannelWindow;

public class RecordController {
    ChannelWindow currentItem;
    PlaybackFragment fragment;
    Toolbar toolbar;
    /**
     * Kept so release can remove the same instance that was added in registerListeners.
     */
    private RecordStateListener stateListener;

    public RecordController(PlaybackFragment fragment, Toolbar toolbar) {
        this.fragment = fragment;
        this.toolbar = toolbar;
        registerListeners();
    }

    private void registerListeners() {
        RecordMenuListener recordMenuListener = new RecordMenuListener(this);
        this.toolbar.addItemListener(recordMenuListener);
        RecordStateListener recordStateListener = new RecordStateListener(this);
        SurfaceManager.getInstance().addPlaybackListener(recordStateListener);
        stateListener = recordStateListener;
    }

    /** Removes the playback listener from the shared SurfaceManager when the screen goes. */
    public void release() {
        SurfaceManager.getInstance().removePlaybackListener(stateListener);
    }

    /**
     * External storage is checked before anything else, and a toast is shown if it is unavailable.
     * A stop that fails changes nothing and shows no message. A start that fails shows the
     * reporter's message for its last error code.
     */
    final void toggleRecord() {
        if (!WindowLayoutHelper.isExternalStorageAvailable()) {
            ToastUtil.showToast(this.fragment.getActivity(), R.string.kExternalStoragyDisable, Toast.LENGTH_SHORT);
        } else if (this.currentItem.getStreamInfo().isRecording()) {
            if (SurfaceManager.getInstance().stopRecord(this.currentItem.getWindowView().getSurfaceView())) {
                setRecording(this.currentItem, false);
            }
        } else if (SurfaceManager.getInstance().startRecord(this.currentItem.getWindowView().getSurfaceView())) {
            setRecording(this.currentItem, true);
        } else {
            ToastUtil.showToast(this.fragment.getActivity(), ErrorReporter.getInstance().getErrorMessage(ErrorReporter.getInstance().getLastErrorCode()), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Writes the flag onto the stream only when one exists, but updates the toolbar and record
     * frame in either case.
     */
    public void setRecording(ChannelWindow item, boolean isRecording) {
        if (item.getStreamInfo() != null) {
            item.getStreamInfo().setRecording(isRecording);
        }
        this.toolbar.setSelected(ToolbarAction.RECORD, isRecording);
        item.getWindowView().setRecordFrameVisible(isRecording);
    }
}
