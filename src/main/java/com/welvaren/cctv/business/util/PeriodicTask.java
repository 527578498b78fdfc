/*
 * Callback PeriodicDispatcher invokes on its thread about every 300 milliseconds.
 */
package com.welvaren.cctv.business.util;

public interface PeriodicTask {
    void onTick();
}
