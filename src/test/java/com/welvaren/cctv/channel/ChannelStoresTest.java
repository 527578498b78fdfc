package com.welvaren.cctv.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Parcel;

import com.welvaren.cctv.channel.api.ChannelRegistry;
import com.welvaren.cctv.channel.memory.MemoryChannelManager;
import com.welvaren.cctv.channel.memory.PlaybackChannelManager;
import com.welvaren.cctv.common.error.ErrorReporter;
import com.welvaren.cctv.database.DatabaseUpgradeTest;
import com.welvaren.cctv.entity.Camera;
import com.welvaren.cctv.entity.ManagedChannel;
import com.welvaren.cctv.entity.MemoryChannel;
import com.welvaren.cctv.entity.PlaybackMemoryChannel;
import com.welvaren.cctv.entity.TimeRange;
import com.welvaren.cctv.entity.channel.ChannelEntity;
import com.welvaren.cctv.ui.control.liveview.ChannelWindow;
import com.welvaren.cctv.ui.control.liveview.WindowChannel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class ChannelStoresTest {

    @Before
    public void openDatabase() {
        DatabaseUpgradeTest.open();
    }

    @Test
    public void liveViewSelectionIsStoredReadBackReplacedAndRemoved() {
        ChannelRegistry registry = MemoryChannelManager.getInstance();
        assertTrue(registry.replaceAll(new ArrayList(Arrays.asList(new MemoryChannel(0, 4, null, 33, 2, 0),
                new MemoryChannel(0, 5, null, 1, 0, 1), new MemoryChannel(1, 0, "S1", 1, 1, 2)))));
        assertFalse(registry.addChannel(new MemoryChannel(0, 4, null, 33, 2, 3)));
        assertEquals(5607, ErrorReporter.getInstance().getLastErrorCode());

        DatabaseUpgradeTest.restart();
        registry = MemoryChannelManager.getInstance();
        assertEquals(3, registry.size());
        MemoryChannel ezviz = registry.findChannel(new MemoryChannel(1, 0, "S1", 1, 1, 9));
        assertEquals(2, ezviz.getSortOrder());
        assertTrue(ezviz.getStartTime() > 0);

        assertTrue(registry.removeByDevice(4));
        assertTrue(registry.removeByName("S1"));
        DatabaseUpgradeTest.restart();
        registry = MemoryChannelManager.getInstance();
        assertEquals(1, registry.size());
        assertEquals(5, ((MemoryChannel) registry.getChannels().get(0)).getEndTime());

        assertTrue(registry.replaceAll(new ArrayList(Arrays.asList(new MemoryChannel(0, 6, null, 2, 1, 0)))));
        assertTrue(registry.removeChannel((MemoryChannel) registry.getChannels().get(0)));
        DatabaseUpgradeTest.restart();
        assertEquals(0, MemoryChannelManager.getInstance().size());
    }

    @Test
    public void pickedChannelTravelsToLiveViewInAnIntent() {
        Intent intent = new Intent().putExtra("selected_channel", new MemoryChannel(1, 7, "S1", 3, 4, 2));
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent received = Intent.CREATOR.createFromParcel(parcel);
        received.setExtrasClassLoader(MemoryChannel.class.getClassLoader());
        MemoryChannel channel = received.getParcelableExtra("selected_channel");
        assertEquals(1, channel.getChannelId());
        assertEquals(7, channel.getEndTime());
        assertEquals("S1", channel.getName());
        assertEquals(3, channel.getMode());
        assertEquals(4, channel.getSpeed());
        assertEquals(2, channel.getSortOrder());
    }

    @Test
    public void playbackWindowsKeepTheirChannelsAndResumePoints() {
        Camera camera = new Camera();
        camera.setDuration(4);
        camera.setChannels(0, 1, 1, 33);
        ChannelEntity entity = (ChannelEntity) camera.getChannels().get(0);
        ChannelWindow window = new ChannelWindow(RuntimeEnvironment.getApplication(), 1);
        window.setChannelInfo(new WindowChannel(null, camera, 33, "Shop 33"));
        window.setStreamInfo(entity);

        PlaybackChannelManager manager = PlaybackChannelManager.getInstance();
        assertTrue(manager.replaceAll(new ArrayList(Arrays.asList(new PlaybackMemoryChannel(0, 4, null,
                entity.getSpeed(), entity.getMode(), 0), new PlaybackMemoryChannel(1, 0, "S1", 1, 1, 1)))));
        manager.swapWindows(0, 1);
        PlaybackMemoryChannel found = manager.findChannel(window);
        assertNotNull(found);
        assertFalse(manager.hasWindow(2));

        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(100000);
        Calendar end = Calendar.getInstance();
        end.setTimeInMillis(200000);
        entity.getTimeRanges().add(new TimeRange(start, end));
        entity.setPlayTime(103000);
        manager.updateStartTime(window);
        assertEquals(100000, found.getPosition());
        entity.setPlayTime(150000);
        manager.updateStartTime(window);
        assertEquals(145000, found.getPosition());

        manager.removeChannel(window);
        assertNull(manager.findChannel(window));
        assertEquals(1, manager.getChannels().size());
    }

    @Test
    public void removedWifiEntryDoesNotComeBackFromTheDatabase() {
        ManagedChannel wifi = new ManagedChannel();
        wifi.setName("home-net");
        wifi.setAddress("secret");
        wifi.setMode(0);
        assertTrue(ChannelManager.getInstance().addChannel(wifi));
        assertFalse(ChannelManager.getInstance().removeChannel(99));
        assertEquals(5002, ErrorReporter.getInstance().getLastErrorCode());

        DatabaseUpgradeTest.restart();
        ManagedChannel loaded = (ManagedChannel) ChannelManager.getInstance().getChannels().get(0);
        assertSame(loaded, ChannelManager.getInstance().findChannelById((int) wifi.getChannelId()));
        assertEquals("secret", loaded.getAddress());
        assertTrue(ChannelManager.getInstance().removeChannel((int) wifi.getChannelId()));
        DatabaseUpgradeTest.restart();
        assertTrue(ChannelManager.getInstance().getChannels().isEmpty());
    }
}
