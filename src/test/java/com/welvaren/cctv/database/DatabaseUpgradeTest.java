package com.welvaren.cctv.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welvaren.cctv.channel.ChannelManager;
import com.welvaren.cctv.channel.event.ChannelEventDispatcher;
import com.welvaren.cctv.channel.memory.MemoryChannelManager;
import com.welvaren.cctv.channel.memory.PlaybackChannelManager;
import com.welvaren.cctv.data.device.DeviceRepository;
import com.welvaren.cctv.data.ezviz.EzvizChannelManager;
import com.welvaren.cctv.data.favorite.FavoriteManager;

import com.welvaren.cctv.entity.Camera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseUpgradeTest {

    // Test helpers, shared with the other store tests: the app's singletons outlive a test, so
    // each test opens its own database.
    /** Forgets the in-memory stores, as a new start of the app does; the database stays. */
    public static void restart() {
        for (Class<?> c : new Class<?>[] {MemoryChannelManager.class, PlaybackChannelManager.class, ChannelManager.class,
                DeviceRepository.class, FavoriteManager.class, EzvizChannelManager.class, ChannelEventDispatcher.class}) {
            clear(c);
        }
    }

    /** Opens this test's database through DatabaseManager.init, with empty stores. */
    public static void open() {
        clear(DatabaseManager.class);
        restart();
        DatabaseManager.getInstance().init(RuntimeEnvironment.getApplication());
    }

    private static void clear(Class<?> c) {
        try {
            java.lang.reflect.Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();

    private SQLiteDatabase oldFile() {
        context.deleteDatabase("database.hik");
        return SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("database.hik"), null);
    }

    private static String one(SQLiteDatabase db, String sql) {
        Cursor c = db.rawQuery(sql, null);
        try {
            c.moveToFirst();
            return c.getString(0);
        } finally {
            c.close();
        }
    }

    @Test
    public void version1DevicesSurviveTheRebuildWithTheirPasswordEncrypted() {
        SQLiteDatabase db = oldFile();
        db.execSQL("CREATE TABLE deviceinfo (nDeviceID INTEGER primary key, chDeviceName text, chDeviceAddr text,"
                + " nDevicePort INTEGER, chDeviceLoginName text, chDeviceLoginPwd text)");
        db.execSQL("CREATE TABLE groupinfo (nGroupID INTEGER)");
        db.execSQL("INSERT INTO deviceinfo VALUES (3, 'Shop', '127.0.0.1', 8000, 'admin', '12345')");
        db.setVersion(1);
        db.close();

        open();

        SQLiteDatabase now = SQLiteDatabase.openDatabase(context.getDatabasePath("database.hik").getPath(), null, 0);
        assertEquals("5", one(now, "PRAGMA user_version"));
        assertEquals("0", one(now, "SELECT count(*) FROM sqlite_master WHERE name='groupinfo'"));
        assertEquals("1", one(now, "SELECT count(*) FROM sqlite_master WHERE name='shipin7_deviceinfo'"));
        assertNotEquals("12345", one(now, "SELECT chDeviceLoginPwd FROM deviceinfo"));
        now.close();
        Camera camera = DeviceRepository.getInstance().getDevice(3);
        assertEquals("Shop", camera.getName());
        assertEquals("127.0.0.1", camera.getHost());
        assertEquals("12345", camera.getPassword());
    }

    @Test
    public void version4DropsTheCachedEzvizDevicesOnly() {
        SQLiteDatabase db = oldFile();
        new DatabaseHelper(context).onCreate(db);
        db.execSQL("INSERT INTO shipin7_deviceinfo (chAccount, chDeviceName) VALUES ('me', 'Door')");
        db.execSQL("INSERT INTO favoriteinfo (chFavoriteName) VALUES ('Home')");
        db.setVersion(4);
        db.close();

        open();

        assertFalse(DatabaseManager.getInstance().hasChannelProfiles());
        assertEquals(1, DatabaseManager.getInstance().getScheduleGroups().size());
    }
}
