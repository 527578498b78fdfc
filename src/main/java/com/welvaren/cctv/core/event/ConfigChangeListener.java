/*
 * A single no-argument callback; it says only that something changed, not what.
 */
package com.welvaren.cctv.core.event;

/**
 * Hears that the stored alarm messages changed.
 */
public interface ConfigChangeListener {
    void onChanged();
}
