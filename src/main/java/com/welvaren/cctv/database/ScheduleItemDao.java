/*
 * Stores the entries of favourite groups, tied to their group by nFavoriteID. An item's own id is
 * that group id, both when written and when read, so items must carry the group's id before
 * addScheduleItems. Deletes are scoped by group, by local device or by Ezviz serial, using
 * nChannelType 0 for local and 1 for Ezviz.
 */
package com.welvaren.cctv.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.welvaren.cctv.database.entity.ScheduleItemSettings;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The favoriteiteminfo table (favourite entries). nDeviceID holds the item's device id,
 * nChannelType its type, nStreamType its stream id, chReserve1 its name (Ezviz serial).
 */
class ScheduleItemDao extends BaseDao {

	private static final String TABLE = "favoriteiteminfo";

	ScheduleItemDao(SQLiteDatabase db) {
		super(db);
	}

	/** In one transaction; false if any row fails. */
	boolean addScheduleItems(ArrayList items) {
		db.beginTransaction();
		try {
			for (Iterator i = items.iterator(); i.hasNext();) {
				ScheduleItemSettings item = (ScheduleItemSettings) i.next();
				ContentValues v = new ContentValues();
				// item.getId() is written as nFavoriteID, the owning group.
				v.put("nFavoriteID", item.getId());
				v.put("nDeviceID", item.getDeviceId());
				v.put("nChannelType", item.getType());
				v.put("nChannelNo", item.getChannelNo());
				v.put("nStreamType", item.getStreamId());
				// nReserve1 holds the day of week, and nChannelNo the channel number.
				v.put("nReserve1", item.getDayOfWeek());
				v.put("chReserve1", item.getName());
				// A failed row returns before setTransactionSuccessful, so the whole batch is
				// rolled back.
				if (insert(TABLE, v) < 0) {
					return false;
				}
			}
			db.setTransactionSuccessful();
			return true;
		} finally {
			db.endTransaction();
		}
	}

	/** The Ezviz items of one device serial. */
	boolean deleteScheduleItems(String name) {
		// Limited to type 1 rows, so a local entry holding the same text in chReserve1 survives.
		return delete(TABLE, "nChannelType=1 AND chReserve1=?", name);
	}

	boolean deleteScheduleItemsForGroup(long groupId) {
		return delete(TABLE, "nFavoriteID=?", arg(groupId));
	}

	/** The local items of one device id. */
	boolean deleteScheduleItemsForDevice(long deviceId) {
		return delete(TABLE, "nChannelType=0 AND nDeviceID=?", arg(deviceId));
	}

	boolean clearScheduleItems() {
		// A null where clause empties the table.
		return delete(TABLE, null);
	}

	ArrayList getScheduleItems(long groupId) {
		return list(TABLE, c -> {
			ScheduleItemSettings item = new ScheduleItemSettings();
			item.setId(num(c, "nFavoriteID"));
			item.setDeviceId(num(c, "nDeviceID"));
			item.setType((int) num(c, "nChannelType"));
			item.setChannelNo((int) num(c, "nChannelNo"));
			item.setStreamId((int) num(c, "nStreamType"));
			item.setDayOfWeek((int) num(c, "nReserve1"));
			item.setName(str(c, "chReserve1"));
			return item;
		}, "nFavoriteID=?", arg(groupId));
	}
}
