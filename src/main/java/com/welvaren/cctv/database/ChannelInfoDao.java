/*
 * Reads and writes the live-view selection rows. toValues and the reader in getChannelInfos must
 * keep the same crosswise column mapping, since a change on one side alone would swap channel and
 * stream numbers on reload. Deletes are scoped by source type, 0 for local entries and 1 for Ezviz
 * ones, so one kind's cleanup never removes the other's rows.
 */
package com.welvaren.cctv.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.welvaren.cctv.database.entity.ChannelInfo;

import java.util.ArrayList;

/**
 * The selectedchannel table (live-view selection). nSelectedID is the entry's selected id (row
 * key), nDeviceID its local device id, nChannelType its channel number, nChannelNo its stream id,
 * nReserve1 its source type, nReserve2 its window (sort order), chReserve1 its name.
 */
class ChannelInfoDao extends BaseDao {

	private static final String TABLE = "selectedchannel";

	ChannelInfoDao(SQLiteDatabase db) {
		super(db);
	}

	/**
	 * nSelectedID is not written, so an insert gets a new key and an update leaves the key alone.
	 */
	private static ContentValues toValues(ChannelInfo info) {
		ContentValues v = new ContentValues();
		v.put("nDeviceID", info.getDeviceId());
		v.put("nChannelType", info.getChannelNo());
		v.put("nChannelNo", info.getStreamId());
		v.put("nReserve1", info.getSourceType());
		v.put("nReserve2", info.getSortOrder());
		v.put("chReserve1", info.getName());
		return v;
	}

	long addChannelInfo(ChannelInfo info) {
		return insert(TABLE, toValues(info));
	}

	boolean updateChannelInfo(ChannelInfo info) {
		return update(TABLE, toValues(info), "nSelectedID=?", arg(info.getSelectedId()));
	}

	/** The Ezviz entries of one device serial. */
	boolean deleteChannelInfo(String name) {
		// nReserve1=1 limits this to Ezviz entries, so a local entry with the same name keeps its
		// row.
		return delete(TABLE, "nReserve1=1 AND chReserve1=?", name);
	}

	boolean deleteChannelInfo(long id) {
		return delete(TABLE, "nSelectedID=?", arg(id));
	}

	/** The local entries of one device id. */
	boolean deleteDeviceChannelInfos(long deviceId) {
		return delete(TABLE, "nReserve1=0 AND nDeviceID=?", arg(deviceId));
	}

	/**
	 * Removes every entry of one source type, for example 0 for all local entries.
	 */
	boolean deleteSourceChannelInfos(int source) {
		return delete(TABLE, "nReserve1=?", arg(source));
	}

	boolean clearChannelInfos() {
		// A null where clause deletes every row.
		return delete(TABLE, null);
	}

	boolean hasChannelInfo(long deviceId) {
		// The reader returns the cursor itself; only whether any row matched is used.
		return !list(TABLE, c -> c, "nReserve1=0 AND nDeviceID=?", arg(deviceId)).isEmpty();
	}

	ArrayList getChannelInfos() {
		return list(TABLE, c -> {
			ChannelInfo info = new ChannelInfo();
			info.setSelectedId(num(c, "nSelectedID"));
			info.setDeviceId(num(c, "nDeviceID"));
			info.setChannelNo((int) num(c, "nChannelType"));
			info.setStreamId((int) num(c, "nChannelNo"));
			info.setSourceType((int) num(c, "nReserve1"));
			info.setSortOrder((int) num(c, "nReserve2"));
			// Unlike str, this keeps a stored NULL as null rather than an empty string.
			info.setName(c.isNull(c.getColumnIndex("chReserve1")) ? null : str(c, "chReserve1"));
			return info;
		}, null);
	}
}
