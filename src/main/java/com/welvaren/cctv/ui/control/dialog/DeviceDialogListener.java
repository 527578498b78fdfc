/*
 * Receives a device's delete choice from DialogHelper.createDeviceDialog, with its id.
 */
package com.welvaren.cctv.ui.control.dialog;

/**
 * Hears the choice made in a device's context dialog.
 */
public interface DeviceDialogListener {
    void onDeleteDevice(long deviceId);
}
