/*
 * Reads old device rows through DeviceGroupDao's reader with decryption off, relying on absent
 * columns reading as 0 or empty.
 */
package com.welvaren.cctv.database;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * Reads the devices of a version-1 database before its tables are dropped. Columns that the old
 * table lacks are read as empty; passwords were kept in plain text there.
 */
class LegacyDeviceDao extends DeviceGroupDao {

	LegacyDeviceDao(SQLiteDatabase db) {
		super(db);
	}

	ArrayList getAllDevices() {
		return getDeviceGroups(false);
	}
}
