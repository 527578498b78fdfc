/*
 * Lists playback speeds as levels around normal speed.
 */
package com.welvaren.cctv.ui.control.liveview;

/**
 * Playback speeds; consecutive levels, one player speed step each.
 */
public enum PlaySpeed {
    /**
     * ONE is level 0 and each neighbour differs by one, so QUARTER is -2 and FOURFOLD is 2.
     */
    QUARTER(-2), HALF(-1), ONE(0), DOUBLE(1), FOURFOLD(2);

    public final int level;

    PlaySpeed(int level) {
        this.level = level;
    }
}
