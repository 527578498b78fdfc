/*
 * Receives the three integers of a device SDK exception, unchanged.
 */
package com.welvaren.cctv.common;

/**
 * Hears device exceptions (type, user id, handle) as the device SDK reports them.
 */
public interface AudioStatusListener {
    void onStatusChanged(int type, int userId, int handle);
}
