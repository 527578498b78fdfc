/*
 * Drives the live-view screen. onViewCreated builds ControlPanels, the WindowManager2 container
 * and each control panel around the shared controls object. It then binds small listener objects
 * that call back into this fragment's package-visible fields and methods, and lays the windows out
 * for full-screen or normal mode. Lifecycle and screen on/off events start or stop playback
 * through startOrStopLive. onActivityResult applies results from the channel list, image quality,
 * alarm output and voice talk screens by request code. updateToolbarState picks PTZ, quality,
 * digital zoom or plain live view as the shown mode, in that order of priority.
 */
package com.welvaren.cctv.ui.control.liveview;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.welvaren.cctv.R;
import com.welvaren.cctv.app.CustomApplication;
import com.welvaren.cctv.business.device.config.DeviceConfigManager;
import com.welvaren.cctv.business.media.voicetalk.VoiceTalkManager;
import com.welvaren.cctv.business.media.voicetalk.VoiceTalkCallback;
import com.welvaren.cctv.business.render.zoom.ZoomRenderer;
import com.welvaren.cctv.channel.memory.MemoryChannelManager;
import com.welvaren.cctv.entity.MemoryChannel;
import com.welvaren.cctv.entity.stream.CompressInfo;
import com.welvaren.cctv.entity.channel.ChannelEntity;
import com.welvaren.cctv.ui.component.ToolbarAction;
import com.welvaren.cctv.ui.control.channel.ChannelListActivity;
import com.welvaren.cctv.ui.control.main.BaseFragment;
import com.welvaren.cctv.ui.control.liveview.alarmOutput.AlarmOutputPanel;
import com.welvaren.cctv.ui.control.liveview.quality.QualityPanel;
import com.welvaren.cctv.ui.control.liveview.quality.QualitySettings;
import com.welvaren.cctv.ui.control.liveview.voicetalk.VoiceTalkController;
import com.welvaren.cctv.ui.control.util.LiveViewUtils;
import com.welvaren.cctv.business.util.Logger;
import com.welvaren.cctv.util.config.AppConfig;

import java.util.ArrayList;

public class LiveViewFragment extends BaseFragment {
    /**
     * Created in onViewCreated on the UI thread; onActivityResult posts DeferredWindowUpdate
     * through it.
     */
    Handler uiHandler;// ui handler
    /**
     * Set only through setFullScreen and distinct from the settings manager's full-screen flag
     * used by the layout code. It decides whether a picked channel replaces the memory list, how
     * buildWindowLayout is called, and whether startOrStopLive(true) does anything.
     */
    boolean isFullScreen = false;// is full screen
    ControlPanels controls;//enclose all the controls
    /**
     * True until the first onStart has shown the first page. isFirstStartPending returns this flag,
     * and onViewCreated sets it back to true.
     */
    private boolean firstStartPending = true;//first start pending
    /**
     * When false, screen-on, later onStart calls and selectFirstChannel leave playback stopped.
     */
    private boolean autoResume = true;//resume & pause
    /**
     * Set from outside. The next non-first onStart with autoResume then rebuilds the layout from
     * page 0 and clears STOP_ALL instead of the plain restart, and resets this flag.
     */
    private boolean resumePending = false;
    private LiveViewFragment instance = null;
    /**
     * Null until onViewCreated; refreshWindows and pauseLiveView check for that.
     */
    WindowManager2 windowManager;// window manager
    private RecordControl recordControl;// record control
    private CaptureControl captureControl;
    SoundControl soundControl;//sound
    StopAllControl stopAllControl;//stop all
    PtzPanel ptzControl;// ptz control
    QualityPanel qualityControl;//image quality control
    private AlarmOutputPanel alarmOutputControl;//alarm output control
    VoiceTalkController voiceTalkControl;//Voice talk control
    DigitalZoomController digitalZoomControl;//Digital zoom

    /**
     * Kept so onShow and onDestroyView can unregister the same object from the cache manager.
     */
    private ScreenReceiver screenStateListener;
    private WindowCallback windowListener;
    /**
     * Installed as the VoiceTalkManager callback and cleared from it in onDestroyView.
     */
    private VoiceTalkCallback deviceListener;

    /**
     * Called by ScreenStateReceiver. Screen on restarts playback only when autoResume is set,
     * screen off always stops every window, and any other action is ignored.
     */
    void handleScreenEvent(Intent intent) {
        if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            Logger.info("LiveViewFragment", "ACTION_SCREEN_ON");
            if (autoResume) {
                startOrStopLive(true);
            }
        } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            Logger.info("LiveViewFragment", "ACTION_SCREEN_OFF");
            startOrStopLive(false);
        }
    }

    /**
     * Recomputes the screen and window area for the settings manager's full-screen flag and
     * rebuilds the layout. onViewCreated calls it with refreshToolbar true, onConfigurationChanged
     * with false.
     */
    private void applyWindowLayout(boolean refreshToolbar) {
        // Calculate the screen size for full screen and normal mode
        boolean fullScreen = CustomApplication.getInstance().getSettingsManager().isFullScreen();
        if (digitalZoomControl.isZoomActive()) {
            // If digital zoom is active, the screen needs to zoom out before calculate the size
            ZoomRenderer.getInstance().attachSurface(windowManager.getCurrentWindow().getWindowView().getSurfaceView(), false, null, null);
        }
        // The full height from LiveViewUtils is stored as screen height; the window area height
        // stored later has the bars removed in normal mode.
        boolean tablet = CustomApplication.getInstance().getSettingsManager().isTablet();
        int statusBarHeight = CustomApplication.getInstance().getSettingsManager().getStatusBarHeight();
        int titleBarHeight = CustomApplication.getInstance().getSettingsManager().getTitleBarHeight();
        int bottomBarHeight = CustomApplication.getInstance().getSettingsManager().getBottomBarHeight();
        int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        int screenHeight = LiveViewUtils.getScreenHeight(getActivity(), tablet, CustomApplication.getInstance().getSettingsManager().isFullScreen());
        CustomApplication.getInstance().getSettingsManager().setScreenWidth(screenWidth);
        CustomApplication.getInstance().getSettingsManager().setScreenHeight(screenHeight);
        if (fullScreen) {
            // Full screen and normal mode each swap the container layout, set one window flag and
            // clear the other, so the two flags are never on together.
            windowManager.setLayout(controls.getFullScreenLayout());
            // Show full screen
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            controls.onEnterFullScreen();
        } else {
            windowManager.setLayout(controls.getNormalLayout());
            // Exit full screen
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // The sum of the three bars is subtracted, e.g. 1920 − (72 + 150 + 168) = 1530 pixels
            // of window area; full screen keeps the whole height.
            screenHeight -= statusBarHeight + bottomBarHeight + titleBarHeight;
            controls.onExitFullScreen();
        }
        // Update the parameters of the main UI
        if (refreshToolbar) {
            if (fullScreen) {
                getRootActivity().getBottomBar().setVisibility(View.GONE);
            } else {
                getRootActivity().getBottomBar().setVisibility(View.VISIBLE);
            }
        }
        // The window area height is saved before buildWindowLayout runs; the toolbar state and PTZ
        // layout are refreshed last, for the new size.
        controls.refreshLayout();
        controls.initWindows();
        CustomApplication.getInstance().getSettingsManager().setWindowAreaHeight(screenHeight);
        // Built with the fragment's own isFullScreen field, not the settings flag read above.
        controls.setWindowLayout(windowManager.buildWindowLayout(isFullScreen));
        updateToolbarState();
        ptzControl.updateLayout();
    }

    /**
     * Wires one listener object per source, each holding this fragment. It needs every control and
     * the window container, so onViewCreated calls it after creating them and before the first
     * layout.
     */
    private void bindListeners() {
        // PreView
        getRootActivity().getPreviewView().setOnSizeChangedListener(new PreviewSizeListener(this));
        // Couple window listener
        windowListener = new WindowSelectionListener(this);
        windowManager.setWindowListener(windowListener);
        // PTZ
        for (ChannelWindow window : windowManager.getWindows()) {
            window.getWindowView().getPTZPopFrame().setGestureDetector(new GestureDetector(new PtzTapListener(this)));
        }
        // Surface view listener
        for (ChannelWindow window : windowManager.getWindows()) {
            window.getWindowView().getSurfaceView().setGestureDetector(new GestureDetector(new SurfaceTapListener(this)));
        }
        // Open the channel list
        controls.getChannelListButton().setOnClickListener(new ChannelListClickListener(this));
        // Panel close listener of the main window
        windowManager.setPanelCloseListener(new PanelCloseListener(this));
        // Windows state listener
        windowManager.setWindowStateListener(new WindowStateListener(this));
        // Record control listener
        recordControl.setListener(new WindowRemoveListener(this));
        // Soundcontroller
        soundControl.setListener(new WindowDragListener(this));
        //Stop all controller
        stopAllControl.setListener(new StopAllListener(this));
        //PTZ controller
        ptzControl.setListener(new PtzControlListener(this));
        //Quality controller
        qualityControl.setListener(new QualityControlListener(this));
        //Voice talk controller
        voiceTalkControl.setListener(new VoiceTalkControlListener(this));
        // Device listener
        deviceListener = new DeviceEventListener(this);
        // The device callback and the screen listener go through app-wide singletons. The screen
        // listener is removed again in onShow, and both in onDestroyView.
        VoiceTalkManager.getInstance().setCallback(deviceListener);
        // Digital zoom
        digitalZoomControl.setZoomCallback(new DigitalZoomListener(this));
        // Screen on/off listener
        screenStateListener = new ScreenStateReceiver(this);
        // The screen listener is removed again in onShow and in onDestroyView.
        CustomApplication.getInstance().getCacheManager().registerScreenListener(screenStateListener);
    }

    /**
     * Open the select channel list; a window index >= 0 picks one channel for that window (444)
     */
    final void openChannelList(int windowIndex) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), ChannelListActivity.class);
        intent.putExtra("selected_window_index", windowIndex);
        // The result comes back in onActivityResult under the same request code 111, so the two
        // values must match.
        startActivityForResult(intent, 111);
        ((Activity) controls.getContext()).overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    /**
     * An empty in-memory channel list, or autoResume being false, leaves every window idle.
     */
    private void selectFirstChannel() {
        // Show the first page when the channel list in memory is not empty
        if (MemoryChannelManager.getInstance().size() > 0) {
            if (autoResume) {
                windowManager.setPage(0);
            }
        }
    }

    /**
     * Only one branch runs, checked in order, PTZ first. For example, with the PTZ panel open and
     * quality active, the PTZ mode is shown and the quality panel is hidden.
     */
    private void updateToolbarState() {
        if (ptzControl.isOpen()) {
            // PTZ panel is open
            ptzControl.setShowing(true);
            // The speed and the four motion flags are written back with their current values;
            // stopMoving is called only when none of them is set.
            ptzControl.setSpeed(ptzControl.getSpeed());
            boolean panning = ptzControl.isPanning();
            boolean tilting = ptzControl.isTilting();
            boolean zooming = ptzControl.isZooming();
            boolean focusing = ptzControl.isFocusing();
            ptzControl.setPanning(panning);
            ptzControl.setTilting(tilting);
            ptzControl.setZooming(zooming);
            ptzControl.setFocusing(focusing);
            if (!panning && !tilting && !zooming && !focusing) {
                ptzControl.stopMoving();
            }
            qualityControl.hide();
            controls.setLiveViewMode(false);
            // Passing false here hides the bottom bar and channel list button in normal mode,
            // leaving the title text.
            showStatusText(false, R.string.kPtzControl);
        } else if (qualityControl.isActive()) {
            // Quality panel is open
            qualityControl.updateState(true);
            ptzControl.setShowing(false);
            controls.setLiveViewMode(false);
            showStatusText(false, R.string.kImageQuality);
        } else if (digitalZoomControl.isZoomActive()) {
            // Digital zoom is active
            qualityControl.hide();
            ptzControl.setShowing(false);
            controls.setLiveViewMode(false);
            showStatusText(false, R.string.kDigitalZooming);
        } else {
            // Live view is active
            ptzControl.setShowing(false);
            qualityControl.hide();
            controls.setLiveViewMode(true);
            showStatusText(true, R.string.kLiveView);
        }
    }

    /**
     * Any recording on the current window is stopped first, then the window is replayed with a
     * null channel and flag true, and the quality panel refreshed; used after a stream type
     * change.
     */
    final void refreshCurrentWindow() {
        ChannelWindow currentWindow = windowManager.getCurrentWindow();
        if (currentWindow.getStreamInfo().isRecording()) {
            controls.stopRecord(currentWindow);
        }
        windowManager.playChannel(currentWindow, null, true);
        qualityControl.updateState(true);
    }

    @Override
    public void onShow() {
        // Every window is stopped on the UI thread before ChannelLoadTask waits for readiness and
        // shuts the SDK down in the background.
        windowManager.stopAll();
        new ChannelLoadTask(this).execute(null, null, null);
        // Unregister the screen on/off listener
        CustomApplication.getInstance().getCacheManager().unregisterScreenListener(screenStateListener);
    }

    /**
     * Stop the window's recording
     */
    public void stopRecord(ChannelWindow target) {
        target.getStreamInfo().setRecording(false);
        windowManager.stopRecord(target);
        controls.getToolbar().setSelected(ToolbarAction.RECORD, false);
        controls.getFullScreenToolbar().setSelected(ToolbarAction.RECORD, false);
    }

    public void setFirstStartPending(boolean flag) {
        this.firstStartPending = flag;
    }

    /**
     * In full screen only the full-screen title changes and show is ignored. In normal mode show
     * switches the bottom bar and channel list button between VISIBLE and INVISIBLE (keeping their
     * space), and the title is set.
     */
    public void showStatusText(boolean show, int textResId) {
        if (CustomApplication.getInstance().getSettingsManager().isFullScreen()) {
            controls.getFullScreenTitle().setText(textResId);
        } else {
            if (show) {
                getRootActivity().getBottomBar().setVisibility(View.VISIBLE);
                controls.getChannelListButton().setVisibility(View.VISIBLE);
            } else {
                getRootActivity().getBottomBar().setVisibility(View.INVISIBLE);
                controls.getChannelListButton().setVisibility(View.INVISIBLE);
            }
            controls.getTitleText().setText(textResId);
        }
    }

    /**
     * Highlight the window
     */
    public void highlightWindow(boolean selected, ChannelWindow window) {
        if (selected) {
            int windowSelectedBgColor = getResources().getColor(R.color.window_selected_bg);
            int titleSelectedBgColor = getResources().getColor(R.color.window_tv_selected_bg);
            window.getWindowView().getWindowSurfaceViewBG().setBackgroundColor(windowSelectedBgColor);
            window.getWindowView().getWindowInfoText().setBackgroundColor(titleSelectedBgColor);
            captureControl.onLiveViewChanged(window);
            recordControl.onLiveViewChanged(window);
            soundControl.onLiveViewChanged(window);
            ptzControl.onLiveViewChanged(window);
            qualityControl.onLiveViewChanged(window);
            alarmOutputControl.onLiveViewChanged(window);
            voiceTalkControl.onChannelChanged(window);
            digitalZoomControl.selectZoomWindow(window);
        } else {
            int windowBgColor = getResources().getColor(R.color.window_unselected_bg);
            int titleBgColor = getResources().getColor(R.color.window_tv_bg);
            window.getWindowView().getWindowSurfaceViewBG().setBackgroundColor(windowBgColor);
            window.getWindowView().getWindowInfoText().setBackgroundColor(titleBgColor);
        }
    }

    @Override
    protected void startLive() {
        if (!CustomApplication.getInstance().getSettingsManager().isFullScreen()) {
            return;
        }

        if (!qualityControl.isCustomPending()) {
            if (!alarmOutputControl.isShowing()) {
                controls.showFullScreenBar();
                super.startLive();
            }
        }
    }

    /**
     * Start or stop live
     */
    public void startOrStopLive(boolean isStart) {
        if (isStart) {
            if (!isFullScreen) {
                controls.initWindows();
                windowManager.selectWindow(0);
                controls.setWindowLayout(windowManager.buildWindowLayout(isFullScreen));
                windowManager.setPage(0);
            }
        } else {
            // Stop all window
            windowManager.stopAll();
        }
    }

    @Override
    protected void stopLive() {
        if (!CustomApplication.getInstance().getSettingsManager().isFullScreen()) {
            return;
        }

        if (!ptzControl.isZooming() && !ptzControl.isPanning() && !ptzControl.isTilting() && !ptzControl.isFocusing()) {
            controls.hideFullScreenBar();
            super.stopLive();
        }
    }

    public void setResumePending(boolean pending) {
        this.resumePending = pending;
    }

    public void setAutoResume(boolean autoResume) {
        this.autoResume = autoResume;
    }

    public boolean isFirstStartPending() {
        return firstStartPending;
    }

    public void refreshWindows() {
        if (windowManager != null) {
            windowManager.refresh();
        }
    }

    public void setFullScreen(boolean isFullScreen) {
        this.isFullScreen = isFullScreen;
    }

    public boolean isFullScreen() {
        return isFullScreen;
    }

    public WindowManager2 getWindowContainer() {
        return windowManager;
    }

    /**
     * Leaving live view stops the windows; it may come before onViewCreated built them.
     */
    public void pauseLiveView() {
        if (windowManager != null) {
            startOrStopLive(false);
        }
    }

    public void resumeWindows() {
        windowManager.resumeAll();
    }

    public void closeQualityPanel() {
        if (qualityControl.isActive()) {
            qualityControl.hide();
        }
    }

    public void closePtzPanel() {
        if (ptzControl.isOpen()) {
            ptzControl.close();
        }
    }

    public void closeDigitalZoom() {
        if (digitalZoomControl.isZoomActive()) {
            digitalZoomControl.exitZoom();
        }
    }

    /**
     * Sound, alarm, quality, PTZ and voice talk are enabled and unselected on both toolbars;
     * record, stop all and enlarge keep their state.
     */
    public void resetAllToolbars() {
        controls.getToolbar().setEnabled(ToolbarAction.SOUND, true);
        controls.getToolbar().setSelected(ToolbarAction.SOUND, false);
        controls.getFullScreenToolbar().setEnabled(ToolbarAction.SOUND, true);
        controls.getFullScreenToolbar().setSelected(ToolbarAction.SOUND, false);
        controls.getToolbar().setEnabled(ToolbarAction.ALARM, true);
        controls.getToolbar().setSelected(ToolbarAction.ALARM, false);
        controls.getFullScreenToolbar().setEnabled(ToolbarAction.ALARM, true);
        controls.getFullScreenToolbar().setSelected(ToolbarAction.ALARM, false);
        controls.getToolbar().setEnabled(ToolbarAction.QUALITY, true);
        controls.getToolbar().setSelected(ToolbarAction.QUALITY, false);
        controls.getFullScreenToolbar().setEnabled(ToolbarAction.QUALITY, true);
        controls.getFullScreenToolbar().setSelected(ToolbarAction.QUALITY, false);
        controls.getToolbar().setEnabled(ToolbarAction.PTZ, true);
        controls.getToolbar().setSelected(ToolbarAction.PTZ, false);
        controls.getFullScreenToolbar().setEnabled(ToolbarAction.PTZ, true);
        controls.getFullScreenToolbar().setSelected(ToolbarAction.PTZ, false);
        controls.getToolbar().setEnabled(ToolbarAction.VOICE_TALK, true);
        controls.getToolbar().setSelected(ToolbarAction.VOICE_TALK, false);
        controls.getFullScreenToolbar().setEnabled(ToolbarAction.VOICE_TALK, true);
        controls.getFullScreenToolbar().setSelected(ToolbarAction.VOICE_TALK, false);
    }

    public Handler getUiHandler() {
        return uiHandler;
    }

    /**
     * The live view bar is shown only in normal mode with the quality panel inactive; in the other
     * cases it is left as it was.
     */
    public void showLiveViewBar() {
        if (!CustomApplication.getInstance().getSettingsManager().isFullScreen() && !qualityControl.isActive()) {
            controls.getLiveViewBar().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Handle the activity by coming from section channel list
        // Start playing channel when selecting an option from channel list
        if (requestCode == 111 && resultCode == 222) {
            // Open panels are closed and STOP_ALL is reset before the page holding the current
            // window is shown again.
            if (intent != null) {
                // Close the open panels
                closeQualityPanel();
                closePtzPanel();
                closeDigitalZoom();
                stopAllControl.setActive(false);
                controls.getToolbar().setSelected(ToolbarAction.STOP_ALL, false);
                controls.getFullScreenToolbar().setSelected(ToolbarAction.STOP_ALL, false);
                controls.setWindowLayout(windowManager.buildWindowLayout(isFullScreen));
                // Windows per page come from the column count squared: 2 columns give 4, so
                // current index 5 lands on page 5 / 4 = 1 by integer division.
                int winCount = controls.getWindowColumns() * controls.getWindowColumns();
                int page = windowManager.getCurrentIndex() / winCount;
                windowManager.setPage(page);
            }
        }
        // A single channel was selected from the channel list
        else if (requestCode == 111 && resultCode == 444) {
            if (intent != null) {
                MemoryChannel target = (MemoryChannel) intent.getParcelableExtra("selected_channel");
                // In full screen the memory list is replaced by just this channel before it plays.
                // In normal mode the existing entry, if found, is assigned first, and the target
                // is added to the list after play starts.
                if (isFullScreen) {
                    ArrayList<MemoryChannel> list = new ArrayList<>();
                    list.add(target);
                    MemoryChannelManager.getInstance().replaceAll(list);
                    windowManager.playChannel(windowManager.getCurrentWindow(), target, false);
                    controls.getToolbar().setSelected(ToolbarAction.STOP_ALL, false);
                    controls.getFullScreenToolbar().setSelected(ToolbarAction.STOP_ALL, false);
                    stopAllControl.setActive(false);
                } else {
                    MemoryChannel origin = MemoryChannelManager.getInstance().findChannel(target);
                    if (origin != null) {
                        windowManager.assignChannel(origin);
                    }
                    windowManager.playChannel(windowManager.getCurrentWindow(), target, false);
                    MemoryChannelManager.getInstance().addChannel(target);
                }
            }
        }
        // Image quality settings
        else if (requestCode == 555) {
            ChannelWindow window = windowManager.getCurrentWindow();
            if (window != null) {
                qualityControl.setCustomPending(false);
                if (intent != null) {
                    LiveViewUtils.resetStream(window);
                    boolean streamTypeChanged = intent.getBooleanExtra("stream_type_changed", false);
                    QualitySettings settings = (QualitySettings) intent.getSerializableExtra("show_channel_compress");
                    if (settings != null) {
                        // The window's stream info must be a ChannelEntity; its CompressInfo is
                        // read and then overwritten in place.
                        ChannelEntity device = (ChannelEntity) window.getStreamInfo();
                        int oldIndex = device.getStreamType();
                        CompressInfo oldCompress = device.getCompressInfo();
                        // The old values of both types are read now: the same object takes the new ones below.
                        int oldResolution = oldCompress.getResolution(oldIndex).getIndex(), oldBitRate = oldCompress.getBitRate(oldIndex).getIndex(), oldFrameRate = oldCompress.getFrameRate(oldIndex).getIndex();
                        int newIndex = settings.getStreamType(), newResolution = oldCompress.getResolution(newIndex).getIndex(), newBitRate = oldCompress.getBitRate(newIndex).getIndex(), newFrameRate = oldCompress.getFrameRate(newIndex).getIndex();
                        // The new stream type and its resolution, frame rate and bit rate are
                        // written into the same objects before applyCompression sends them.
                        device.setStreamType(settings.getStreamType());
                        device.getCompressInfo().setResolution(settings.getStreamType(), settings.getResolutionIndex());
                        device.getCompressInfo().setFrameRate(settings.getStreamType(), settings.getFrameRate());
                        device.getCompressInfo().setBitRate(settings.getStreamType(), settings.getBitRate());
                        boolean success = DeviceConfigManager.getInstance().applyCompression(device);
                        if (success){
                            // Success decides the path: a stream type change switches the device
                            // and replays at once, while other changes restart play via the UI
                            // handler after this callback returns.
                            qualityControl.setApplied(success);
                            if (streamTypeChanged){
                                DeviceConfigManager.getInstance().changeStreamType(device, settings.getStreamType());
                                refreshCurrentWindow();
                            } else {
                                uiHandler.post(new DeferredWindowUpdate(this,window));
                            }
                        } else {
                            // On failure both types' resolution, bit rate and frame rate are
                            // written back, as every apply sends both, and playback restarts with
                            // the app play parameters.
                            device.setStreamType(oldIndex);
                            // The new type's values are restored first, then the old type's. When
                            // both indexes are equal the two snapshots hold the same values, so
                            // the write order does not change the result.
                            device.getCompressInfo().setResolution(newIndex,newResolution);
                            device.getCompressInfo().setBitRate(newIndex,newBitRate);
                            device.getCompressInfo().setFrameRate(newIndex,newFrameRate);
                            device.getCompressInfo().setResolution(oldIndex,oldResolution);
                            device.getCompressInfo().setBitRate(oldIndex,oldBitRate);
                            device.getCompressInfo().setFrameRate(oldIndex,oldFrameRate);
                            LiveViewUtils.restartPlayWithConfig(window, window.getChannelInfo().getDevice(), device.getChannel(),
                                    AppConfig.getInstance().getPlayParams(), true);
                        }
                    }
                }
            }
        }
        // Alarm output
        else if (requestCode == 777) {
            // Alarm output result: the panel reloads whatever the result intent carries.
            alarmOutputControl.refresh();
        }
        //For Voice talk
        else if (requestCode == 666) {
            // Voice talk result: an intent toggles talk with its IPC flag (false if missing), and
            // no intent stops talk on the current window.
            if (intent != null) {
                boolean isViaIpc = intent.getBooleanExtra("is_voicetalk_via_ipc", false);
                voiceTalkControl.toggleTalk(isViaIpc);
            } else {
                ChannelWindow window = windowManager.getCurrentWindow();
                if (window != null) {
                    voiceTalkControl.stopTalk(window);
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The layout is rebuilt for the new size without touching the bottom bar.
        applyWindowLayout(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set default orientation
        super.setOrientation(-1);
        // Only mode, refresh callback and inflation happen here; the controls and container are
        // built in onViewCreated once the view exists.
        setCurrentMode(LIVE_VIEW_MODE);
        registerRefreshCallback();
        return inflater.inflate(R.layout.liveview_fragment, container, false);
    }

    @Override
    public void onStart() {
        // The first start after onViewCreated only shows the first page; later starts resume as
        // the autoResume and resumePending flags say.
        if (isFirstStartPending()) {
            // First start: show the first page
            selectFirstChannel();
            setFirstStartPending(false);
        } else {
            if (autoResume) {
                if (resumePending) {
                    controls.getToolbar().setSelected(ToolbarAction.STOP_ALL, false);
                    controls.getFullScreenToolbar().setSelected(ToolbarAction.STOP_ALL, false);
                    stopAllControl.setActive(false);
                    controls.setWindowLayout(windowManager.buildWindowLayout(isFullScreen));
                    windowManager.setPage(0);
                    resumePending = false;
                } else {
                    startOrStopLive(true);
                }
            }
        }
        super.onStart();
    }

    @Override
    public void onStop() {
        // Every stop halts all windows, so playback never keeps running while the fragment is
        // stopped.
        startOrStopLive(false);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // The app-wide singletons let go of this view's screen listener and device callback.
        CustomApplication.getInstance().getCacheManager().unregisterScreenListener(screenStateListener);
        VoiceTalkManager.getInstance().setCallback(null);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Creation order matters: each control and the container take the shared controls object,
        // and bindListeners and applyWindowLayout use all of them.
        uiHandler = new Handler();
        controls = new ControlPanels(this);
        windowManager = new WindowManager2(controls);
        recordControl = new RecordControl(controls);
        captureControl = new CaptureControl(controls);
        soundControl = new SoundControl(controls);
        stopAllControl = new StopAllControl(controls);
        ptzControl = new PtzPanel(controls);
        qualityControl = new QualityPanel(controls);
        alarmOutputControl = new AlarmOutputPanel(controls);
        voiceTalkControl = new VoiceTalkController(controls);
        digitalZoomControl = new DigitalZoomController(controls);
        bindListeners();
        applyWindowLayout(true);
        // Reset so the following onStart treats this as a first start and shows page 0, even when
        // the view was recreated.
        setFirstStartPending(true);
        // Highlighting the current window passes it to every control, so each panel starts with a
        // window to act on.
        highlightWindow(true, windowManager.getCurrentWindow());
        super.onViewCreated(view, savedInstanceState);
    }
}
