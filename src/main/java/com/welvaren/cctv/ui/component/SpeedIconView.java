/*
 * A toolbar item fixed to the PLAY_SPEED action, created with whatever icon the caller passes.
 */
package com.welvaren.cctv.ui.component;

import android.content.Context;

/**
 * The play speed toolbar item; its icon shows the current speed.
 */
public class SpeedIconView extends MenuItem {
    public SpeedIconView(Context context, int iconResId) {
        super(context, ToolbarAction.PLAY_SPEED, iconResId);
    }
}
