/*
 * Caches Ezviz device profiles tagged by account. Rows are inserted and deleted here but never
 * updated. The reader returns passwords either decrypted or in their stored form, depending on its
 * flag.
 */
package com.welvaren.cctv.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.welvaren.cctv.database.entity.ChannelProfile;

import java.util.ArrayList;

/**
 * The shipin7_deviceinfo table (cached Ezviz devices). nDeviceID is the profile's id,
 * chDeviceSerialNo its serial number, chReserve1 its address, chReserve2 its url.
 * Passwords are stored encrypted.
 */
class ChannelProfileDao extends BaseDao {

	private static final String TABLE = "shipin7_deviceinfo";

	ChannelProfileDao(SQLiteDatabase db) {
		super(db);
	}

	long addChannelProfile(ChannelProfile p) {
		ContentValues v = new ContentValues();
		// A null account is stored as an empty string, so the column is never NULL.
		v.put("chAccount", p.getAccount() == null ? "" : p.getAccount());
		v.put("chDeviceName", p.getName());
		v.put("nDeviceType", p.getChannelType());
		v.put("chDeviceSerialNo", p.getSerialNumber());
		// The password passes through the shared cipher; this stored form is what
		// getChannelProfiles(false) returns.
		v.put("chDeviceLoginPwd", encrypt(p.getPassword()));
		v.put("chReserve1", p.getAddress());
		v.put("chReserve2", p.getUrl());
		return insert(TABLE, v);
	}

	/** All devices cached for one account. */
	boolean deleteChannelProfile(String account) {
		return delete(TABLE, "chAccount=?", account);
	}

	/**
	 * Deletes by the row id alone, whatever the account.
	 */
	boolean removeChannelProfile(ChannelProfile p) {
		return delete(TABLE, "nDeviceID=?", arg(p.getId()));
	}

	boolean hasChannelProfiles() {
		// Identity reader: only whether the table has any row is used.
		return !list(TABLE, c -> c, null).isEmpty();
	}

	ArrayList getChannelProfiles(final boolean decrypt) {
		return list(TABLE, c -> {
			ChannelProfile p = new ChannelProfile();
			p.setId(num(c, "nDeviceID"));
			p.setAccount(str(c, "chAccount"));
			p.setUrl(str(c, "chReserve2"));
			p.setName(str(c, "chDeviceName"));
			p.setChannelType((int) num(c, "nDeviceType"));
			p.setSerialNumber(str(c, "chDeviceSerialNo"));
			// decrypt returns a value it cannot decode unchanged, so rows holding plain text still
			// load.
			p.setPassword(decrypt ? decrypt(str(c, "chDeviceLoginPwd")) : str(c, "chDeviceLoginPwd"));
			p.setAddress(str(c, "chReserve1"));
			return p;
		}, null);
	}
}
