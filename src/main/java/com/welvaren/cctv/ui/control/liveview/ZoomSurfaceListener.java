/*
 * Maps a pinch zoom on the live-view zoom surface to a source and a destination region and passes
 * both to the shared ZoomRenderer. On each zoom event it reads the surface that
 * DigitalZoomController currently holds in zoomSurface. That field is shared with the toolbar
 * listener.
 */
package com.welvaren.cctv.ui.control.liveview;

import com.welvaren.cctv.business.playback.core.source.request.ViewRegion;
import com.welvaren.cctv.business.render.zoom.ZoomRenderer;
import com.welvaren.cctv.ui.component.CustomSurfaceView;

/**
 * Shows the zoomed region of the picture: from is the view, to the enlarged picture placed so that
 * the chosen centre stays in the middle of the view.
 */
class ZoomSurfaceListener implements CustomSurfaceView.OnZoomListener {
    final DigitalZoomController owner;

    ZoomSurfaceListener(DigitalZoomController owner) {
        this.owner = owner;
    }

    @Override
    public void onZoom(float scale, float centerX, float centerY) {
        CustomSurfaceView view = owner.zoomSurface;
        // With no zoom surface held, zoom events render nothing.
        if (view == null) {
            return;
        }
        int w = view.getWidth(), h = view.getHeight();
        ViewRegion from = new ViewRegion(0, 0, w, h);
        // The enlarged picture is w*scale by h*scale, and it is shifted so that the point
        // centerX*scale lands at w/2; for example, w=1000, scale=2, centerX=400 gives
        // x=500-800=-300 and width 2000.
        ViewRegion to = new ViewRegion((int) (w / 2f - centerX * scale), (int) (h / 2f - centerY * scale),
                (int) (w * scale), (int) (h * scale));
        // A scale of 1 or below passes false, so the plain picture is shown.
        ZoomRenderer.getInstance().attachSurface(view, scale > 1f, from, to);
    }
}
