/*
 * The contract for a discovery backend: register a listener, start or stop periodic scans, and
 * push activation or network settings to one item, each call returning success.
 */
package com.welvaren.cctv.business.service;

import com.welvaren.cctv.entity.StoredItem;

/**
 * LAN device discovery (SADP): lists devices, activates them and changes their network settings.
 */
public interface DiscoveryService {
    void setListener(DiscoveryListener listener);

    boolean startDiscovery(int intervalSeconds);

    boolean stopDiscovery();

    boolean activateDevice(String password, StoredItem item);

    boolean modifyNetParam(String password, StoredItem item);
}
