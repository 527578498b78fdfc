/*
 * Tests three channel stores on a database that TestStores opens fresh before each test: the
 * live-view selection in MemoryChannelManager, the playback window list in PlaybackChannelManager,
 * and ChannelManager's managed entries. TestStores.restart drops the in-memory singletons but
 * keeps the database, so each getInstance after it reloads from storage. That reload is how the
 * tests show that each add, replace and remove was written through.
 */
package com.welvaren.cctv.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.welvaren.cctv.channel.api.ChannelRegistry;
import com.welvaren.cctv.channel.memory.MemoryChannelManager;
import com.welvaren.cctv.channel.memory.PlaybackChannelManager;
import com.welvaren.cctv.common.error.ErrorReporter;
import com.welvaren.cctv.entity.Channel;
import com.welvaren.cctv.entity.ManagedChannel;
import com.welvaren.cctv.entity.MemoryChannel;
import com.welvaren.cctv.entity.PlaybackMemoryChannel;
import com.welvaren.cctv.entity.record.ScheduleRecord;
import com.welvaren.cctv.ui.control.channel.TestStores;
import com.welvaren.cctv.ui.control.liveview.ChannelWindow;
import com.welvaren.cctv.ui.control.liveview.WindowChannel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ChannelStoresTest {

    @Before
    public void openDatabase() {
        TestStores.open();
    }

    @Test
    public void liveViewSelectionIsStoredReadBackReplacedAndRemoved() {
        ChannelRegistry registry = MemoryChannelManager.getInstance();
        // Stores three entries: two keyed by device ids 4 and 5, and one keyed by the name S1,
        // with sort orders 0, 1 and 2 in the last argument.
        assertTrue(registry.replaceAll(new ArrayList(Arrays.asList(new MemoryChannel(0, 4, null, 33, 2, 0),
                new MemoryChannel(0, 5, null, 1, 0, 1), new MemoryChannel(1, 0, "S1", 1, 1, 2)))));
        // An entry equal to a stored one except for its sort order is refused as a duplicate, and
        // the reporter records 5607.
        assertFalse(registry.addChannel(new MemoryChannel(0, 4, null, 33, 2, 3)));
        assertEquals(5607, ErrorReporter.getInstance().getLastErrorCode());

        TestStores.restart();
        registry = MemoryChannelManager.getInstance();
        assertEquals(3, registry.size());
        // findChannel ignores sort order: the probe carries 9, but the stored entry answers with
        // 2, and its selected id is positive once it has been loaded from the database.
        MemoryChannel ezviz = registry.findChannel(new MemoryChannel(1, 0, "S1", 1, 1, 9));
        assertEquals(2, ezviz.getSortOrder());
        assertTrue(ezviz.getSelectedId() > 0);

        // Removing by device id 4 and by name S1 leaves only the device-5 entry after a reload.
        assertTrue(registry.removeByDevice(4));
        assertTrue(registry.removeByName("S1"));
        TestStores.restart();
        registry = MemoryChannelManager.getInstance();
        assertEquals(1, registry.size());
        assertEquals(5, ((MemoryChannel) registry.getChannels().get(0)).getDeviceId());

        // replaceAll swaps out the whole list. Removing its only entry then leaves the store empty
        // even after a reload.
        assertTrue(registry.replaceAll(new ArrayList(Arrays.asList(new MemoryChannel(0, 6, null, 2, 1, 0)))));
        assertTrue(registry.removeChannel((MemoryChannel) registry.getChannels().get(0)));
        TestStores.restart();
        assertEquals(0, MemoryChannelManager.getInstance().size());
    }

    @Test
    public void playbackWindowsKeepTheirChannels() {
        Channel device = new Channel();
        device.setAddress("S1");
        ScheduleRecord record = new ScheduleRecord();
        record.setChannelNo(1);
        device.addEntry(record);
        // The window gets a channel for address S1 and a schedule record on channel 1, so it can
        // match only the name-keyed playback entry.
        ChannelWindow window = new ChannelWindow(RuntimeEnvironment.getApplication(), 1);
        window.setChannelInfo(new WindowChannel(null, device, 1, "Door 1"));
        window.setStreamInfo(record);

        PlaybackChannelManager manager = PlaybackChannelManager.getInstance();
        assertTrue(manager.replaceAll(new ArrayList(Arrays.asList(new PlaybackMemoryChannel(0, 4, null, 1, 1, 1),
                new PlaybackMemoryChannel(1, 0, "S1", 1, 1, 0)))));
        // The window was created with 1, and at first nothing answers it. After swapWindows(0, 1)
        // exchanges the two entries, the S1 entry is found for it.
        assertNull(manager.findChannel(window));
        manager.swapWindows(0, 1);
        assertEquals("S1", manager.findChannel(window).getName());
        // With two stored entries, hasWindow(2) is false.
        assertFalse(manager.hasWindow(2));

        // Removing by window drops the matching entry and leaves one.
        manager.removeChannel(window);
        assertNull(manager.findChannel(window));
        assertEquals(1, manager.getChannels().size());
    }

    @Test
    public void removedWifiEntryDoesNotComeBackFromTheDatabase() {
        // A managed entry with a name, an address and encryption type 0 is added. Removing the
        // unknown id 99 then fails with error 5002.
        ManagedChannel wifi = new ManagedChannel();
        wifi.setName("home-net");
        wifi.setAddress("secret");
        wifi.setEncryptionType(0);
        assertTrue(ChannelManager.getInstance().addChannel(wifi));
        assertFalse(ChannelManager.getInstance().removeChannel(99));
        assertEquals(5002, ErrorReporter.getInstance().getLastErrorCode());

        TestStores.restart();
        ManagedChannel loaded = (ManagedChannel) ChannelManager.getInstance().getChannels().get(0);
        // After a reload, lookup by id returns the same object the list holds, and the address
        // string comes back unchanged.
        assertSame(loaded, ChannelManager.getInstance().findChannelById((int) wifi.getId()));
        assertEquals("secret", loaded.getAddress());
        // Removing by id also deletes the row, so the next reload finds the store empty.
        assertTrue(ChannelManager.getInstance().removeChannel((int) wifi.getId()));
        TestStores.restart();
        assertTrue(ChannelManager.getInstance().getChannels().isEmpty());
    }
}
