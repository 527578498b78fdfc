/*
 * Tests how an old database file is brought up to date when TestStores opens the stores. Each test
 * writes the file at an old schema version with plain SQLite, closes it, and lets
 * DatabaseManager's init upgrade it. It then checks the result both with raw SQL on the file and
 * through the app's managers.
 */
package com.welvaren.cctv.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welvaren.cctv.data.device.DeviceRepository;
import com.welvaren.cctv.entity.Camera;
import com.welvaren.cctv.ui.control.channel.TestStores;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseUpgradeTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Deletes any earlier file of that name and creates an empty one at the path the app opens, so
     * the test controls the whole starting schema.
     */
    private SQLiteDatabase oldFile() {
        context.deleteDatabase("database.hik");
        return SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("database.hik"), null);
    }

    /**
     * Returns the first column of the first row as text, and closes the cursor even if reading
     * throws.
     */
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
        // user_version 1 marks the file as the oldest schema, including the extra groupinfo table.
        db.setVersion(1);
        db.close();

        TestStores.open();

        // Flags 0 is SQLiteDatabase.OPEN_READWRITE, so this opens the upgraded file without
        // creating one.
        SQLiteDatabase now = SQLiteDatabase.openDatabase(context.getDatabasePath("database.hik").getPath(), null, 0);
        // After the upgrade the file is at version 5, groupinfo is gone, shipin7_deviceinfo
        // exists, and the stored password differs from the plain value. DeviceRepository still
        // returns the device with its name, host and a password of 12345.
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
        // Builds the current schema through DatabaseHelper.onCreate and adds one cached cloud row
        // and one favourite before setting the version back to 4. The upgrade clears the cached
        // cloud rows but keeps the favourite group.
        new DatabaseHelper(context).onCreate(db);
        db.execSQL("INSERT INTO shipin7_deviceinfo (chAccount, chDeviceName) VALUES ('me', 'Door')");
        db.execSQL("INSERT INTO favoriteinfo (chFavoriteName) VALUES ('Home')");
        db.setVersion(4);
        db.close();

        TestStores.open();

        assertFalse(DatabaseManager.getInstance().hasChannelProfiles());
        assertEquals(1, DatabaseManager.getInstance().getScheduleGroups().size());
    }
}
