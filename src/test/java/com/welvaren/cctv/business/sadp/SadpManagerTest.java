/*
 * Runs SadpManager discovery over the SimDevices entries. It follows one unactivated device
 * through activation and a change of IPv4 address, checking both the shared item store and the
 * listener's change count. The count sits in a one-element array so the anonymous listener can
 * increment it. find and awaitChanges poll every 50 ms for up to about 5 seconds.
 */
package com.welvaren.cctv.business.sadp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welvaren.cctv.business.service.DiscoveryListener;
import com.welvaren.cctv.business.service.DiscoveryService;
import com.welvaren.cctv.entity.StoredItem;
import com.welvaren.cctv.item.store.ItemStoreImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sim.SimDevices;

@RunWith(RobolectricTestRunner.class)
public class SadpManagerTest {

    /**
     * Returns null on timeout, so a caller that dereferences the result fails with a
     * NullPointerException.
     */
    private StoredItem find(String serial) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (Object o : ItemStoreImpl.getInstance().getAll()) {
                if (serial.equals(((StoredItem) o).getSerialNo())) {
                    return (StoredItem) o;
                }
            }
            Thread.sleep(50);
        }
        return null;
    }

    private static void awaitChanges(int[] changes, int count) throws InterruptedException {
        for (int i = 0; i < 100 && changes[0] < count; i++) {
            Thread.sleep(50);
        }
        assertTrue(changes[0] >= count);
    }

    @Test
    public void discoversActivatesAndMovesDevice() throws Exception {
        // Reloads the device list, so activation and address state start from their loaded values.
        SimDevices.reload();
        final int[] changes = {0};
        DiscoveryService sadp = SadpManager.getInstance();
        sadp.setListener(new DiscoveryListener() {
            public void onDevicesChanged() {
                changes[0]++;
            }
        });
        assertTrue(sadp.startDiscovery(5));
        StoredItem fresh = find("512345681");
        assertTrue(fresh != null && !fresh.isActivated());
        // Four devices are found, and the unactivated one sits at 127.0.0.4.
        assertEquals(4, ItemStoreImpl.getInstance().getAll().size());
        assertEquals("127.0.0.4", fresh.getIpv4Address());

        int before = changes[0];
        assertTrue(sadp.activateDevice("Abcd1234", fresh));
        // The store is told at once, and again when the device reports its new state.
        awaitChanges(changes, before + 2);
        assertTrue(find("512345681").isActivated());

        fresh.setIpv4Address("127.0.0.44");
        before = changes[0];
        assertTrue(sadp.modifyNetParam("Abcd1234", fresh));
        // The device's own address changes at once; the store follows after one more change
        // notification.
        assertEquals("127.0.0.44", SimDevices.bySerial("512345681").ip);
        awaitChanges(changes, before + 1);
        assertEquals("127.0.0.44", find("512345681").getIpv4Address());
        assertTrue(sadp.stopDiscovery());
        // Stopping discovery empties the item store.
        assertEquals(0, ItemStoreImpl.getInstance().getAll().size());
    }
}
