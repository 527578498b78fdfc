/*
 * Stores Wi-Fi networks as id, SSID, password and encryption type, with one reader and insert,
 * update and delete keyed by nWifiQRID.
 */
package com.welvaren.cctv.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.welvaren.cctv.database.entity.DeviceChannel;

import java.util.ArrayList;

/**
 * The wifiQrcode table (Wi-Fi networks for the QR-code setup).
 */
class DeviceChannelDao extends BaseDao {

	private static final String TABLE = "wifiQrcode";

	DeviceChannelDao(SQLiteDatabase db) {
		super(db);
	}

	/**
	 * nWifiQRID is left out, so inserts get a new key and updates keep the existing one; the
	 * password is written as given.
	 */
	private static ContentValues toValues(DeviceChannel ch) {
		ContentValues v = new ContentValues();
		v.put("chSSID", ch.ssid);
		v.put("chPassword", ch.password);
		v.put("nEncryptionType", ch.encryptionType);
		return v;
	}

	long addDeviceChannel(DeviceChannel ch) {
		return insert(TABLE, toValues(ch));
	}

	boolean updateDeviceChannel(DeviceChannel ch) {
		return update(TABLE, toValues(ch), "nWifiQRID=?", arg(ch.id));
	}

	/** True only when a row with this id was deleted. */
	boolean deleteDeviceChannels(long id) {
		// Calls the database directly instead of BaseDao.delete, so that deleting no row returns
		// false.
		try {
			return db.delete(TABLE, "nWifiQRID=?", new String[] {arg(id)}) > 0;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	ArrayList getDeviceChannels() {
		return list(TABLE, c -> {
			DeviceChannel ch = new DeviceChannel();
			ch.id = num(c, "nWifiQRID");
			ch.ssid = str(c, "chSSID");
			ch.password = str(c, "chPassword");
			ch.encryptionType = (int) num(c, "nEncryptionType");
			return ch;
		}, null);
	}
}
