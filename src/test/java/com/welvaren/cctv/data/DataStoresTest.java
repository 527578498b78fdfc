/*
 * Tests persistence of local devices, favourite groups and the cached cloud-device list through
 * their singleton managers, on a database that TestStores opens fresh for each test. Each write is
 * followed by TestStores.restart, so the next getInstance reads from the database rather than from
 * memory. The tests also check the links between stores: shrinking a device's channels or dropping
 * a cloud device prunes MemoryChannelManager's live-view selection, and
 * FavoriteManager.removeDevice drops that device's favourite entries while keeping the group.
 */
package com.welvaren.cctv.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.welvaren.cctv.channel.memory.MemoryChannelManager;
import com.welvaren.cctv.common.error.ErrorReporter;
import com.welvaren.cctv.data.device.DeviceRepository;
import com.welvaren.cctv.data.ezviz.EzvizChannelManager;
import com.welvaren.cctv.data.favorite.FavoriteManager;
import com.welvaren.cctv.entity.Camera;
import com.welvaren.cctv.entity.Channel;
import com.welvaren.cctv.entity.MemoryChannel;
import com.welvaren.cctv.entity.ScheduleGroup;
import com.welvaren.cctv.entity.ScheduleItem;
import com.welvaren.cctv.entity.channel.ChannelEntity;
import com.welvaren.cctv.ui.control.channel.TestStores;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DataStoresTest {

    @Before
    public void openDatabase() {
        TestStores.open();
    }

    /**
     * Builds an unsaved camera with a fixed port, user and password. Its channels are set with
     * setChannels(2, 1, 1, 33), which the reloaded device reports as 3 channels, the one at (2, 2)
     * being number 33.
     */
    private static Camera camera(String name, String ip) {
        Camera camera = new Camera();
        camera.setName(name);
        camera.setIpAddress(ip);
        camera.setPort(8000);
        camera.setUserName("admin");
        camera.setPassword("12345");
        camera.setChannels(2, 1, 1, 33);
        return camera;
    }

    /**
     * Builds a cloud channel keyed by the serial in its address, named "Cloud " plus the serial.
     */
    private static Channel ezviz(String serial) {
        Channel channel = new Channel();
        channel.setAddress(serial);
        channel.setName("Cloud " + serial);
        return channel;
    }

    @Test
    public void localDevicesWithTheirChannelsAreSavedListedChangedAndDeleted() {
        Camera shop = camera("Shop", "127.0.0.1");
        // Of the three cameras, the second shares the first one's name and the third its host.
        // Only the first is accepted, so addDevices returns just that camera and leaves error
        // 5607.
        ArrayList added = DeviceRepository.getInstance().addDevices(
                new ArrayList(Arrays.asList(shop, camera("Shop", "127.0.0.2"), camera("Home", "127.0.0.1"))));
        assertEquals(Arrays.asList(shop), added);
        assertEquals(5607, ErrorReporter.getInstance().getLastErrorCode());

        TestStores.restart();
        // After the reload the password reads back as plain 12345, and channel (2, 2) carries
        // number 33 and the device's id.
        Camera loaded = DeviceRepository.getInstance().getDevice(shop.getId());
        assertEquals("12345", loaded.getPassword());
        assertEquals(3, loaded.getChannelCount());
        ChannelEntity ip = loaded.getChannel(2, 2);
        assertEquals(33, ip.getChannelNo());
        assertEquals(shop.getId(), ip.getDeviceId());

        // A channel the device no longer has leaves the live-view selection.
        MemoryChannelManager.getInstance().replaceAll(new ArrayList(Arrays.asList(
                new MemoryChannel(0, shop.getId(), null, ip.getChannelNo(), ip.getStreamId(), 0),
                new MemoryChannel(0, shop.getId(), null, 1, 0, 1))));
        // Changing setChannels' third argument from 1 to 0 drops the count from 3 to 2.
        // updateDevice then prunes the selection entry for channel 33 and keeps the entry for
        // channel 1.
        loaded.setName("Shop 2");
        loaded.setChannels(2, 1, 0, 33);
        assertTrue(DeviceRepository.getInstance().updateDevice(loaded));
        assertEquals(1, MemoryChannelManager.getInstance().size());
        TestStores.restart();
        assertEquals("Shop 2", DeviceRepository.getInstance().getDevice(shop.getId()).getName());
        assertEquals(2, DeviceRepository.getInstance().getDevice(shop.getId()).getChannelCount());

        // Deleting the device and reloading leaves the repository empty.
        assertTrue(DeviceRepository.getInstance().deleteDevice(DeviceRepository.getInstance().getDevice(shop.getId())));
        TestStores.restart();
        assertEquals(0, DeviceRepository.getInstance().getDeviceCount());
    }

    @Test
    public void favouritesAreSavedWithTheirChannelsAndDeleted() {
        // The group and its items start with id -1. saveGroup gives the group a positive id, while
        // a group with no entries is refused.
        ScheduleGroup group = new ScheduleGroup("Entrance", -1L);
        group.addEntry(new ScheduleItem(-1L, "127.0.0.1", ScheduleItem.TYPE_LOCAL, 7, 33, 2));
        group.addEntry(new ScheduleItem(-1L, "SERIAL1", ScheduleItem.TYPE_EZVIZ, 9, 1, 1));
        assertTrue(FavoriteManager.getInstance().saveGroup(group));
        assertTrue(group.getId() > 0);
        assertFalse(FavoriteManager.getInstance().saveGroup(new ScheduleGroup("Empty", -1L)));

        TestStores.restart();
        ScheduleGroup loaded = (ScheduleGroup) FavoriteManager.getInstance().getGroups().get(0);
        assertEquals("Entrance", loaded.getName());
        // After a reload the entries keep their order. Each item's getId returns the group's id,
        // the local item keeps device 7 and channel 33, and the cloud item's name is its serial.
        ArrayList entries = loaded.copyEntries();
        assertEquals(2, entries.size());
        ScheduleItem local = (ScheduleItem) entries.get(0);
        assertEquals(group.getId(), local.getId());
        assertEquals(7, local.getDeviceId());
        assertEquals(33, local.getChannelNo());
        assertEquals("SERIAL1", ((ScheduleItem) entries.get(1)).getName());

        // Entries of a deleted device go, the group stays until it is removed.
        FavoriteManager.getInstance().removeDevice(7);
        // removeDevice(7) removes only the local entry. The group keeps the cloud entry until
        // removeGroup deletes the group itself.
        TestStores.restart();
        assertEquals(1, ((ScheduleGroup) FavoriteManager.getInstance().getGroups().get(0)).copyEntries().size());
        assertTrue(FavoriteManager.getInstance().removeGroup(group.getId()));
        TestStores.restart();
        assertTrue(FavoriteManager.getInstance().getGroups().isEmpty());
    }

    @Test
    public void ezvizDeviceCacheIsKeptAndGoneDevicesLeaveTheSelection() {
        // setChannels stores the cloud list for account "me", and S2 is also put into the
        // live-view selection by name.
        EzvizChannelManager.getInstance().setChannels("me", new ArrayList(Arrays.asList(ezviz("S1"), ezviz("S2"))));
        MemoryChannelManager.getInstance().addChannel(new MemoryChannel(1, 0, "S2", 1, 1, 0));

        TestStores.restart();
        assertEquals(2, EzvizChannelManager.getInstance().getChannels().size());
        assertEquals("Cloud S1", EzvizChannelManager.getInstance().findChannel("S1").getName());

        // Setting the list again without S2 drops S2 from the cache and from the selection, which
        // becomes empty. The reload then finds one cached device.
        EzvizChannelManager.getInstance().setChannels("me", new ArrayList(Arrays.asList(ezviz("S1"))));
        assertNull(EzvizChannelManager.getInstance().findChannel("S2"));
        assertEquals(0, MemoryChannelManager.getInstance().size());
        TestStores.restart();
        assertEquals(1, EzvizChannelManager.getInstance().getChannels().size());
    }
}
