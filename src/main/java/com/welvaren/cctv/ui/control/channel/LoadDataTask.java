/*
 * An AsyncTask that logs in to local devices that have no channels yet, refreshes their info in
 * the background, and then calls its callback.
 */
package com.welvaren.cctv.ui.control.channel;

import android.os.AsyncTask;

import com.welvaren.cctv.business.wificonfig.DeviceStateManager;
import com.welvaren.cctv.data.device.DeviceRepository;
import com.welvaren.cctv.entity.Camera;

import java.util.ArrayList;

/**
 * Reloads the channels of local devices that have none yet (a login that failed before), off the
 * UI thread, then reports back on it.
 */
public class LoadDataTask extends AsyncTask<Object, Void, Void> {
    private final DataLoadCallback callback;

    public LoadDataTask(DataLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(Object... params) {
        // Iterates over a copy, so the repository's list can change during the slow logins without
        // breaking the loop.
        for (Object o : new ArrayList(DeviceRepository.getInstance().getDevices())) {
            Camera camera = (Camera) o;
            // Device info is updated only after a successful login; devices that already have
            // channels are skipped.
            if (camera.getChannelCount() == 0 && DeviceStateManager.getInstance().login(camera))
                DeviceStateManager.getInstance().updateDeviceInfo(camera);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // Runs on the UI thread and always calls back, even when no device was reloaded.
        callback.onDataLoaded();
    }
}
