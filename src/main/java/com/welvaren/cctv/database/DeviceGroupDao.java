/*
 * Maps DeviceGroup to the local device table column by column. toValues and the reader in
 * getDeviceGroups must stay in step, since every field written is read back by the same column
 * name. The password goes through the shared cipher on write and, when asked, on read.
 * LegacyDeviceDao reuses the reader without decryption.
 */
package com.welvaren.cctv.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.welvaren.cctv.database.entity.DeviceGroup;

import java.util.ArrayList;

/**
 * The deviceinfo table (local devices). Passwords are stored encrypted.
 */
class DeviceGroupDao extends BaseDao {

	static final String TABLE = "deviceinfo";

	DeviceGroupDao(SQLiteDatabase db) {
		super(db);
	}

	private static ContentValues toValues(DeviceGroup g) {
		ContentValues v = new ContentValues();
		// The name and DDNS marker are stored as empty strings when null; the other string fields
		// are written as they are.
		v.put("chDeviceName", g.name == null ? "" : g.name);
		v.put("chDeviceSerialNo", g.serialNo);
		v.put("nDeviceType", g.deviceType);
		v.put("nRegMode", g.regMode);
		v.put("chDeviceAddr", g.address);
		v.put("nDevicePort", g.port);
		v.put("chDeviceLoginName", g.userName);
		v.put("chDeviceLoginPwd", encrypt(g.password));
		v.put("nChannelNum", g.channelNum);
		v.put("nStartChan", g.startChan);
		v.put("nIPChannelNum", g.ipChannelNum);
		v.put("nStartIPChan", g.startIpChan);
		v.put("nZeroChannelNum", g.zeroChannelNum);
		v.put("nStartZeroChannelNo", g.startZeroChan);
		v.put("chDDNSAddress", g.ddnsAddress);
		v.put("chDDNSMarker", g.ddnsMarker == null ? "" : g.ddnsMarker);
		v.put("nDDNSPort", g.ddnsPort);
		v.put("nAlarmRcvFlag", g.alarmRcvFlag);
		v.put("nMsgPushFlag", g.msgPushFlag);
		v.put("nDomainID", g.domainId);
		// nReserve1 holds the alarm output count.
		v.put("nReserve1", g.alarmOutCount);
		return v;
	}

	long addDeviceGroup(DeviceGroup group) {
		ContentValues v = toValues(group);
		// A positive id is kept as the row key, so rows elsewhere that hold this nDeviceID still
		// point at it; with 0 or less the key is left for the database to assign.
		if (group.id > 0) {
			v.put("nDeviceID", group.id);
		}
		return insert(TABLE, v);
	}

	boolean updateDeviceGroup(DeviceGroup group) {
		// Matches on nDeviceID; an id with no row returns false, because update needs at least one
		// changed row.
		return update(TABLE, toValues(group), "nDeviceID=?", arg(group.id));
	}

	boolean deleteDeviceGroup(long id) {
		// Removes only the device row; its channel rows live in channelinfo and are removed
		// through DeviceGroupItemDao.
		return delete(TABLE, "nDeviceID=?", arg(id));
	}

	/**
	 * All rows; with decrypt false the password is returned as stored. Never null.
	 */
	ArrayList getDeviceGroups(final boolean decrypt) {
		return list(TABLE, c -> {
			DeviceGroup g = new DeviceGroup();
			// Absent or NULL columns read as 0 or an empty string, so this reader also works on
			// tables lacking some columns.
			g.id = num(c, "nDeviceID");
			g.name = str(c, "chDeviceName");
			g.serialNo = str(c, "chDeviceSerialNo");
			g.deviceType = (int) num(c, "nDeviceType");
			g.regMode = (int) num(c, "nRegMode");
			g.address = str(c, "chDeviceAddr");
			g.port = (int) num(c, "nDevicePort");
			g.userName = str(c, "chDeviceLoginName");
			// With decrypt false, the stored text is returned unchanged.
			g.password = decrypt ? decrypt(str(c, "chDeviceLoginPwd")) : str(c, "chDeviceLoginPwd");
			g.channelNum = (int) num(c, "nChannelNum");
			g.startChan = (int) num(c, "nStartChan");
			g.ipChannelNum = (int) num(c, "nIPChannelNum");
			g.startIpChan = (int) num(c, "nStartIPChan");
			g.zeroChannelNum = (int) num(c, "nZeroChannelNum");
			g.startZeroChan = (int) num(c, "nStartZeroChannelNo");
			g.ddnsAddress = str(c, "chDDNSAddress");
			g.ddnsMarker = str(c, "chDDNSMarker");
			g.ddnsPort = (int) num(c, "nDDNSPort");
			g.alarmRcvFlag = (int) num(c, "nAlarmRcvFlag");
			g.msgPushFlag = (int) num(c, "nMsgPushFlag");
			g.domainId = (int) num(c, "nDomainID");
			g.alarmOutCount = (int) num(c, "nReserve1");
			return g;
		}, null);
	}
}
