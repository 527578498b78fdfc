/*
 * Keeps the enlarge state of the playback screen. The ENLARGE selection on the toolbar is the
 * state itself, and zoomSurface holds the surface being zoomed. Entering enlarge closes the speed
 * panel and installs a pinch listener that sends source and destination regions to ZoomRenderer.
 * cancelEnlarge removes that listener, restores the full picture and clears the selection.
 */
package com.welvaren.cctv.ui.control.playback;

import com.welvaren.cctv.business.playback.core.source.request.ViewRegion;
import com.welvaren.cctv.business.render.zoom.ZoomRenderer;
import com.welvaren.cctv.ui.component.CustomSurfaceView;
import com.welvaren.cctv.ui.component.MenuItem;
import com.welvaren.cctv.ui.component.Toolbar;
import com.welvaren.cctv.ui.component.ToolbarAction;
import com.welvaren.cctv.ui.component.ToolbarItemListener;
import com.welvaren.cctv.ui.control.liveview.ChannelWindow;
import com.welvaren.cctv.ui.control.liveview.PlayState;

/**
 * Digital enlarge of the current playback window: ENLARGE turns pinch zoom on its surface on and
 * off.
 */
public class EnlargeController implements ToolbarItemListener {
    private final PlaybackFragment fragment;
    private final Toolbar toolbar;
    /**
     * Set only while enlarge is on; cancelEnlarge resets it to null.
     */
    private CustomSurfaceView zoomSurface;

    public EnlargeController(PlaybackFragment fragment, Toolbar toolbar) {
        this.fragment = fragment;
        this.toolbar = toolbar;
        toolbar.addItemListener(this);
    }

    @Override
    public void onItemSelected(MenuItem item) {
        if (item.getItemData().getAction() != ToolbarAction.ENLARGE) {
            return;
        }
        ChannelWindow window = fragment.getCurrentWindow();
        // A selected ENLARGE item means enlarge is on, so this press leaves it.
        if (toolbar.isItemSelected(ToolbarAction.ENLARGE)) {
            cancelEnlarge(zoomSurface);
        } else if (window != null && window.getPlayState() == PlayState.PLAYING) {
            // The speed panel and the enlarge share the screen, so the panel closes first.
            fragment.getControlManager().getSpeedController().setSpeedEnabled(false);
            zoomSurface = window.getWindowView().getSurfaceView();
            // The listener captures this local copy, so it keeps drawing on the same surface even
            // after zoomSurface changes.
            final CustomSurfaceView surface = zoomSurface;
            surface.setOnZoomListener(new CustomSurfaceView.OnZoomListener() {
                @Override
                public void onZoom(float scale, float centerX, float centerY) {
                    int w = surface.getWidth(), h = surface.getHeight();
                    // The destination is the picture enlarged by scale and shifted so the pinch
                    // centre lands mid-view; for example, h=600, scale=3, centerY=100 gives
                    // y=300-300=0 and height 1800.
                    ZoomRenderer.getInstance().attachSurface(surface, scale > 1f, new ViewRegion(0, 0, w, h),
                            new ViewRegion((int) (w / 2f - centerX * scale), (int) (h / 2f - centerY * scale), (int) (w * scale), (int) (h * scale)));
                }
            });
            toolbar.setSelected(ToolbarAction.ENLARGE, true);
        }
    }

    /** Shows the whole picture again and leaves enlarge. */
    public void cancelEnlarge(CustomSurfaceView surface) {
        if (surface != null) {
            surface.setOnZoomListener(null);
            // Passing false with no regions shows the whole picture again.
            ZoomRenderer.getInstance().attachSurface(surface, false, null, null);
        }
        zoomSurface = null;
        toolbar.setSelected(ToolbarAction.ENLARGE, false);
    }
}
