/*
 * Listener for the device dialog that turns a delete request for an id into a DeleteDeviceTask for
 * the matching camera in the fragment's list.
 */
package com.welvaren.cctv.ui.control.devices;

import com.welvaren.cctv.entity.Camera;
import com.welvaren.cctv.ui.control.dialog.DeviceDialogListener;

import java.util.List;

/**
 * Carries out the choices of a device's long-press dialog.
 */
class DevicePresenter implements DeviceDialogListener {

    final LocalDeviceListFragment fragment;

    DevicePresenter(LocalDeviceListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDeleteDevice(long deviceId) {
        // Linear search by id: only the first match is deleted, and an id that is not in the list
        // does nothing.
        for (Camera camera : (List<Camera>) fragment.devices) {
            if (camera.getId() == deviceId) {
                new DeleteDeviceTask(this, camera).execute();
                return;
            }
        }
    }
}
