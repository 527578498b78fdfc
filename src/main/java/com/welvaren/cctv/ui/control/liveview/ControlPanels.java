/*
 * Looks up the live view layout's views once and hands them to the controls that share them. The
 * constructor needs the fragment's view to exist and fills both toolbars with the same nine
 * actions, so a listener registers on both and sees a press from either. The window container is
 * supplied later through setWindowContainer and must be set before setWindowLayout or initWindows
 * are called. The entry and exit calls for full screen change only bar and panel visibility, while
 * the overlay is switched separately.
 */
package com.welvaren.cctv.ui.control.liveview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvaren.cctv.R;
import com.welvaren.cctv.ui.component.Toolbar;
import com.welvaren.cctv.ui.component.ToolbarAction;

/**
 * Holds the views of liveview_fragment: the title bar, the window area, the portrait bar with its
 * toolbar and quality panel, and the full-screen overlay with its own toolbar and panel. Full
 * screen hides the title and portrait bars; the overlay is shown by showFullScreenBar and hidden
 * by hideFullScreenBar.
 */
public class ControlPanels {
    private final LiveViewFragment fragment;
    private final View root;
    private final View titleBar;
    private final TextView titleText;
    private final View channelListButton;
    private final FrameLayout windowLayout;
    private final View liveViewBar;
    private final Toolbar toolbar;
    private final LinearLayout portraitPanel;
    private final View fullScreenBar;
    private final TextView fullScreenTitle;
    private final Toolbar fullScreenToolbar;
    private final LinearLayout landscapePanel;
    private WindowManager2 windowContainer;
    /**
     * The column count last given to setWindowLayout, never below 1.
     */
    private int windowColumns = 1;
    private boolean liveViewMode = true;

    public ControlPanels(LiveViewFragment fragment) {
        this.fragment = fragment;
        // getView must already return the inflated layout, otherwise the lookups below fail on a
        // null root.
        this.root = fragment.getView();
        titleBar = root.findViewById(R.id.liveview_title_bar);
        titleText = (TextView) root.findViewById(R.id.liveview_title);
        channelListButton = root.findViewById(R.id.liveview_channel_list_button);
        windowLayout = (FrameLayout) root.findViewById(R.id.liveview_window_layout);
        liveViewBar = root.findViewById(R.id.liveview_bar);
        toolbar = (Toolbar) root.findViewById(R.id.liveview_toolbar);
        portraitPanel = (LinearLayout) root.findViewById(R.id.liveview_quality_panel);
        fullScreenBar = root.findViewById(R.id.liveview_fullscreen_bar);
        fullScreenTitle = (TextView) root.findViewById(R.id.liveview_fullscreen_title);
        fullScreenToolbar = (Toolbar) root.findViewById(R.id.liveview_fullscreen_toolbar);
        landscapePanel = (LinearLayout) root.findViewById(R.id.liveview_landscape_quality_panel);
        // Both toolbars receive identical items, so one action can be enabled or selected on
        // either in the same way.
        addItems(toolbar);
        addItems(fullScreenToolbar);
    }

    /**
     * The items are added in this fixed order, which is the order shown on both toolbars.
     */
    private static void addItems(Toolbar bar) {
        bar.addItem(ToolbarAction.CAPTURE, R.drawable.liveview_capture_selector);
        bar.addItem(ToolbarAction.RECORD, R.drawable.liveview_record_selector);
        bar.addItem(ToolbarAction.SOUND, R.drawable.liveview_sound_selector);
        bar.addItem(ToolbarAction.PTZ, R.drawable.liveview_ptz_selector);
        bar.addItem(ToolbarAction.QUALITY, R.drawable.liveview_quality_selector);
        bar.addItem(ToolbarAction.ENLARGE, R.drawable.liveview_enlarge_selector);
        bar.addItem(ToolbarAction.ALARM, R.drawable.liveview_alarm_selector);
        bar.addItem(ToolbarAction.VOICE_TALK, R.drawable.liveview_voicetalk_selector);
        bar.addItem(ToolbarAction.STOP_ALL, R.drawable.liveview_stopall_selector);
    }

    public Context getContext() {
        // The fragment's activity, which is null while the fragment is detached.
        return fragment.getActivity();
    }

    public LiveViewFragment getFragment() {
        return fragment;
    }

    public View getView() {
        return root;
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public Toolbar getFullScreenToolbar() {
        return fullScreenToolbar;
    }

    public LinearLayout getPortraitPanel() {
        return portraitPanel;
    }

    public LinearLayout getLandscapePanel() {
        return landscapePanel;
    }

    public View getChannelListButton() {
        return channelListButton;
    }

    public TextView getTitleText() {
        return titleText;
    }

    public TextView getFullScreenTitle() {
        return fullScreenTitle;
    }

    public View getLiveViewBar() {
        return liveViewBar;
    }

    void setWindowContainer(WindowManager2 container) {
        this.windowContainer = container;
    }

    public WindowManager2 getWindowContainer() {
        return windowContainer;
    }

    public int getWindowColumns() {
        return windowColumns;
    }

    /** Normal and full screen share the window frame; full screen only hides the bars around it. */
    public ViewGroup getNormalLayout() {
        return windowLayout;
    }

    public ViewGroup getFullScreenLayout() {
        return windowLayout;
    }

    public void setWindowLayout(int columns) {
        // Values below 1 are clamped, so setWindowLayout(0) or setWindowLayout(-2) lays the
        // windows out in one column.
        this.windowColumns = Math.max(1, columns);
        windowContainer.layoutWindows(windowColumns);
    }

    public void initWindows() {
        windowContainer.attachWindows();
    }

    public void refreshLayout() {
        // Only requests a new layout pass; the window placement itself is left to the container.
        root.requestLayout();
    }

    /**
     * Entering full screen does not show the overlay; that is left to showFullScreenBar.
     */
    public void onEnterFullScreen() {
        titleBar.setVisibility(View.GONE);
        liveViewBar.setVisibility(View.GONE);
        portraitPanel.setVisibility(View.GONE);
    }

    /**
     * The portrait quality panel hidden on entry is not shown again here, while the overlay and
     * landscape panel are hidden.
     */
    public void onExitFullScreen() {
        titleBar.setVisibility(View.VISIBLE);
        liveViewBar.setVisibility(View.VISIBLE);
        fullScreenBar.setVisibility(View.GONE);
        landscapePanel.setVisibility(View.GONE);
    }

    /** Shows the full-screen overlay. */
    public void showFullScreenBar() {
        fullScreenBar.setVisibility(View.VISIBLE);
    }

    /** Hides the full-screen overlay. */
    public void hideFullScreenBar() {
        fullScreenBar.setVisibility(View.GONE);
    }

    /** Outside live view mode (PTZ, quality or zoom open) the windows keep their page and place. */
    public void setLiveViewMode(boolean liveViewMode) {
        this.liveViewMode = liveViewMode;
    }

    public boolean isLiveViewMode() {
        return liveViewMode;
    }

    public void stopRecord(ChannelWindow window) {
        // Recording is stopped by the fragment, so controls that hold only ControlPanels can end a
        // recording.
        fragment.stopRecord(window);
    }
}
