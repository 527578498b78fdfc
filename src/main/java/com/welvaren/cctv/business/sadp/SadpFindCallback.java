/*
 * Receives each device found by the SADP SDK search, converts it through the owning SadpManager,
 * applies the event code in iResult to the item store, then notifies the discovery listener.
 */
package com.welvaren.cctv.business.sadp;

import com.welvaren.cctv.entity.StoredItem;
import com.hikvision.sadp.DeviceFindCallBack;
import com.hikvision.sadp.SADP_DEVICE_INFO;

class SadpFindCallback implements DeviceFindCallBack {

    final SadpManager owner;

    SadpFindCallback(final SadpManager manager) {
        owner = manager;
    }

    @Override
    public void fDeviceFindCallBack(final SADP_DEVICE_INFO info) {

        final StoredItem entity = owner.toDeviceEntity(info);
        if (entity != null) {
            owner.handleDeviceEvent(info.iResult, entity);
            owner.notifyListener();
        }
    }
}
