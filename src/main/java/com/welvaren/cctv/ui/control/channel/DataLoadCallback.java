/*
 * Callback run on the UI thread after LoadDataTask finishes its reload.
 */
package com.welvaren.cctv.ui.control.channel;

public interface DataLoadCallback {
    void onDataLoaded();
}
