/*
 * Receives the content pane on each move, with offset 1 when open and 0 when closed.
 */
package com.welvaren.cctv.ui.component;

import android.view.View;

/**
 * Told when the sliding pane moves, opens or closes.
 */
public interface PanelSlideListener {
    void onPanelSlide(View panel, float slideOffset);

    void onPanelOpened(View panel);

    void onPanelClosed(View panel);
}
