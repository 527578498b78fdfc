/*
 * Looks up the player that SurfaceManager keeps for a surface and hands it the zoom regions. Each
 * failure goes to ErrorReporter and returns false.
 */
package com.welvaren.cctv.business.render.zoom;

import android.view.SurfaceView;

import com.welvaren.cctv.business.playback.control.SurfaceManager;
import com.welvaren.cctv.business.playback.core.source.request.ViewRegion;
import com.welvaren.cctv.business.playback.player.PlayerControl;
import com.welvaren.cctv.common.error.ErrorReporter;

/**
 * Digital zoom of the picture playing on a surface: with zoom on, the part of the picture that
 * region "from" covers within the view region "to" is shown; off shows the whole picture.
 */
public class ZoomRenderer {
    private static ZoomRenderer instance = null;

    public static synchronized ZoomRenderer getInstance() {
        if (instance == null) {
            instance = new ZoomRenderer();
        }
        return instance;
    }

    public boolean attachSurface(SurfaceView view, boolean zoom, ViewRegion from, ViewRegion to) {
        PlayerControl player = SurfaceManager.getInstance().getPlayer(view);
        if (player == null) {
            // A surface with no player reports 5606.
            ErrorReporter.getInstance().reportError(5606);
            return false;
        }
        if (!player.setZoomRegion(zoom, from, to)) {
            // The player's own error code is reported, so the caller sees why the zoom was
            // refused.
            ErrorReporter.getInstance().reportError(player.getErrorCode());
            return false;
        }
        return true;
    }
}
