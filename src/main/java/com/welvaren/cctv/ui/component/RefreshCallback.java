/*
 * Single-method callback a pull-to-reload list calls to ask for fresh data.
 */
package com.welvaren.cctv.ui.component;

/**
 * Told when the user pulls a list down to reload it.
 */
public interface RefreshCallback {
    void onRefresh();
}
