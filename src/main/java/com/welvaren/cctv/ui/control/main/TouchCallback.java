/*
 * Callback invoked on every press down.
 */
package com.welvaren.cctv.ui.control.main;

/**
 * Called by RootActivity on every press down.
 */
public interface TouchCallback {
    void onRefresh();
}
