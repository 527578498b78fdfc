/*
 * Resets app singletons by nulling each class's static instance field through reflection, so the
 * next getInstance builds a new object. open additionally resets the database, device-state and
 * traffic singletons and initialises the first two with the application. restart resets only the
 * in-memory stores.
 */
package com.welvaren.cctv.ui.control.channel;

import com.welvaren.cctv.business.traffic.TrafficStatistics;
import com.welvaren.cctv.business.wificonfig.DeviceStateManager;
import com.welvaren.cctv.channel.ChannelManager;
import com.welvaren.cctv.channel.event.ChannelEventDispatcher;
import com.welvaren.cctv.channel.memory.MemoryChannelManager;
import com.welvaren.cctv.channel.memory.PlaybackChannelManager;
import com.welvaren.cctv.data.device.DeviceRepository;
import com.welvaren.cctv.data.ezviz.EzvizChannelManager;
import com.welvaren.cctv.data.favorite.FavoriteManager;
import com.welvaren.cctv.database.DatabaseManager;

import org.robolectric.RuntimeEnvironment;

/** Test helper: the app's singletons outlive a test, so each test starts them on its own database. */
public final class TestStores {

    /**
     * The singletons are cleared first and initialised afterwards, so init runs on the new
     * DatabaseManager and DeviceStateManager instances.
     */
    public static void open() {
        clear(DatabaseManager.class);
        clear(DeviceStateManager.class);
        clear(TrafficStatistics.class);
        restart();
        DatabaseManager.getInstance().init(RuntimeEnvironment.getApplication());
        DeviceStateManager.getInstance().init(RuntimeEnvironment.getApplication());
    }

    /** Forgets what the stores hold in memory, as a new start of the app does; the database stays. */
    public static void restart() {
        for (Class<?> c : new Class<?>[] {MemoryChannelManager.class, PlaybackChannelManager.class, ChannelManager.class,
                DeviceRepository.class, FavoriteManager.class, EzvizChannelManager.class, ChannelEventDispatcher.class}) {
            clear(c);
        }
    }

    /**
     * Each class must declare a static field named instance. A missing field or a failed access is
     * rethrown unchecked, which fails the calling test.
     */
    private static void clear(Class<?> c) {
        try {
            java.lang.reflect.Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
