package com.welvaren.cctv.ui.control.channel;

import com.welvaren.cctv.business.traffic.TrafficStatistics;
import com.welvaren.cctv.business.wificonfig.DeviceStateManager;
import com.welvaren.cctv.channel.memory.MemoryChannelManager;
import com.welvaren.cctv.data.device.DeviceRepository;
import com.welvaren.cctv.data.ezviz.EzvizChannelManager;
import com.welvaren.cctv.data.favorite.FavoriteManager;
import com.welvaren.cctv.database.DatabaseManager;

import org.robolectric.RuntimeEnvironment;

/** Test helper: the app's singletons outlive a test, so each test starts them on its own database. */
public final class TestStores {

    public static void open() {
        for (Class<?> c : new Class<?>[] {DatabaseManager.class, MemoryChannelManager.class, DeviceRepository.class,
                FavoriteManager.class, EzvizChannelManager.class, DeviceStateManager.class, TrafficStatistics.class}) {
            try {
                java.lang.reflect.Field f = c.getDeclaredField("instance");
                f.setAccessible(true);
                f.set(null, null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        DatabaseManager.getInstance().init(RuntimeEnvironment.getApplication());
        DeviceStateManager.getInstance().init(RuntimeEnvironment.getApplication());
    }
}
