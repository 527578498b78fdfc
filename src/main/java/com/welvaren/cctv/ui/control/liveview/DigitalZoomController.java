/*
 * Runs digital zoom for the selected live-view window. One ZoomToolbarListener is registered on
 * both the normal and the full-screen toolbar. toggleZoom saves the container's window mode,
 * notifies the callback, cuts the layout to mode 1 and hooks a zoom listener onto the selected
 * surface. Exiting restores the saved mode, detaches the surface from ZoomRenderer and notifies
 * the callback. Both selectZoomWindow, with a playing window, and setZoomCallback must have run
 * before toggleZoom, as their results are used without null checks.
 */
package com.welvaren.cctv.ui.control.liveview;

import com.welvaren.cctv.business.decode.SettingsManager;
import com.welvaren.cctv.business.render.zoom.ZoomRenderer;
import com.welvaren.cctv.ui.component.CustomSurfaceView;
import com.welvaren.cctv.ui.component.Toolbar;
import com.welvaren.cctv.ui.component.ToolbarAction;

public class DigitalZoomController {
    private ControlPanels controls;
    private Toolbar toolbar;
    private Toolbar fullScreenToolbar;
    /**
     * Surface of the selected window while it plays, or null when the selection is not playing;
     * enterZoom hooks the zoom listener onto it.
     */
    CustomSurfaceView zoomSurface;
    /**
     * Last window that was selected while playing; it is not cleared when the selection moves
     * elsewhere.
     */
    ChannelWindow zoomWindow;
    /**
     * Kept in step with the ENLARGE item of both toolbars through setEnlarged.
     */
    private boolean zoomActive = false;
    /**
     * Container window mode captured as zoom starts, written back by exitZoom.
     */
    private int savedWindowMode;
    private ZoomCallback zoomCallback;

    public DigitalZoomController(ControlPanels controls) {
        this.controls = controls;
        toolbar = controls.getToolbar();
        fullScreenToolbar = controls.getFullScreenToolbar();
        registerListeners();
    }

    /**
     * Sets the flag and the ENLARGE selection on both toolbars together, so the buttons always
     * show the zoom state.
     */
    private void setEnlarged(boolean flag) {
        setZoomActive(flag);
        toolbar.setSelected(ToolbarAction.ENLARGE, flag);
        fullScreenToolbar.setSelected(ToolbarAction.ENLARGE, flag);
    }

    private void registerListeners() {
        // Toolbar listener
        ZoomToolbarListener listener = new ZoomToolbarListener(this);
        toolbar.addItemListener(listener);
        fullScreenToolbar.addItemListener(listener);
    }

    /**
     * Toggle the zoom
     */
    final void toggleZoom() {
        if (isZoomActive()) {
            exitZoom();
        } else {
            // The mode is saved before enterZoom may change it; saving afterwards would store 1
            // and exit would have nothing to restore.
            savedWindowMode = controls.getWindowContainer().getWindowMode();
            zoomCallback.onZoomStart();
            enterZoom();
        }
    }

    private void enterZoom() {
        zoomSurface.setOnZoomListener(new ZoomSurfaceListener(this));
        // For example, a saved mode of 4 becomes 1 here, and exitZoom writes 4 back if the mode is
        // still 1 by then.
        if (controls.getWindowContainer().getWindowMode() > 1) {
            controls.getWindowContainer().setWindowMode(1);
        }
        setEnlarged(true);
    }

    public void setSavedWindowMode(int windowMode) {
        savedWindowMode = windowMode;
    }

    public void selectZoomWindow(ChannelWindow current) {
        // While the settings manager reports enabled, ENLARGE is disabled on both toolbars and the
        // zoom target is left as it was.
        if (SettingsManager.getInstance().isEnabled()) {
            toolbar.setEnabled(ToolbarAction.ENLARGE, false);
            fullScreenToolbar.setEnabled(ToolbarAction.ENLARGE, false);
        } else {
            toolbar.setEnabled(ToolbarAction.ENLARGE, true);
            fullScreenToolbar.setEnabled(ToolbarAction.ENLARGE, true);
            // A null or non-playing selection clears only the surface; zoomWindow keeps the
            // earlier playing window.
            if (current != null && PlayState.PLAYING == current.getPlayState()) {
                zoomWindow = current;
                zoomSurface = current.getWindowView().getSurfaceView();
            } else {
                zoomSurface = null;
            }
        }
    }

    public void setZoomCallback(ZoomCallback zoomCallback) {
        this.zoomCallback = zoomCallback;
    }

    public void setZoomActive(boolean isZoom) {
        zoomActive = isZoom;
    }

    public boolean isZoomActive() {
        return zoomActive;
    }

    public int getSavedWindowMode() {
        return savedWindowMode;
    }

    public void exitZoom() {
        // The saved mode is restored only if the mode is still 1. The zoomed window's surface
        // (kept even when the selection stopped playing) is then detached from the zoom renderer.
        if (controls.getWindowContainer().getWindowMode() == 1) {
            controls.getWindowContainer().setWindowMode(savedWindowMode);
        }
        CustomSurfaceView surface = zoomWindow.getWindowView().getSurfaceView();
        surface.setOnZoomListener(null);
        ZoomRenderer.getInstance().attachSurface(surface, false, null, null);
        setEnlarged(false);
        zoomCallback.onZoomEnd();
    }
}
