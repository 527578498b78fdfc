/*
 * Receives the tapped item itself; the toolbar calls it only for enabled items.
 */
package com.welvaren.cctv.ui.component;

/**
 * Told when a toolbar item is tapped.
 */
public interface ToolbarItemListener {
    void onItemSelected(MenuItem item);
}
