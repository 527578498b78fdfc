/*
 * Writes and reads the channel rows of local devices. A row is addressed by device id, channel
 * type and channel number together (KEY), so single-row update and delete need all three. Bulk
 * insert runs in one transaction, and bulk delete goes by device id.
 */
package com.welvaren.cctv.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.welvaren.cctv.database.entity.DeviceGroupItem;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The channelinfo table (channels of the local devices), keyed by device id, channel type and
 * channel number.
 */
class DeviceGroupItemDao extends BaseDao {

	private static final String TABLE = "channelinfo";
	private static final String KEY = "nDeviceID=? AND nChannelType=? AND nChannelNo=?";

	DeviceGroupItemDao(SQLiteDatabase db) {
		super(db);
	}

	/**
	 * enabled is stored as 1 or 0 and read back as true for any non-zero value; channelId and
	 * streamType use the two reserve columns.
	 */
	private static ContentValues toValues(DeviceGroupItem item) {
		ContentValues v = new ContentValues();
		v.put("nDeviceID", item.getId());
		v.put("nChannelNo", item.channelNo);
		v.put("chChannelName", item.name);
		v.put("nChannelType", item.channelType);
		v.put("nEnable", item.enabled ? 1 : 0);
		v.put("nUpdateName", item.updateName);
		v.put("nReserve1", item.channelId);
		v.put("nReserve2", item.streamType);
		return v;
	}

	/** In one transaction; false if any row fails. */
	boolean addDeviceGroupItems(ArrayList items) {
		// Returning false skips setTransactionSuccessful, so endTransaction rolls back every row
		// of the call: of three items, a failure on the second leaves none stored. An empty list
		// commits and returns true.
		db.beginTransaction();
		try {
			for (Iterator i = items.iterator(); i.hasNext();) {
				if (insert(TABLE, toValues((DeviceGroupItem) i.next())) < 0) {
					return false;
				}
			}
			db.setTransactionSuccessful();
			return true;
		} finally {
			db.endTransaction();
		}
	}

	boolean deleteDeviceGroupItems(long groupId) {
		return delete(TABLE, "nDeviceID=?", arg(groupId));
	}

	boolean updateDeviceGroupItem(DeviceGroupItem item) {
		// The key is taken from the item's current values, so an item whose channel type or number
		// was changed no longer matches its old row.
		return update(TABLE, toValues(item), KEY, arg(item.getId()), arg(item.channelType), arg(item.channelNo));
	}

	boolean deleteDeviceGroupItem(DeviceGroupItem item) {
		return delete(TABLE, KEY, arg(item.getId()), arg(item.channelType), arg(item.channelNo));
	}

	ArrayList getDeviceGroupItems(long groupId) {
		return list(TABLE, c -> {
			DeviceGroupItem item = new DeviceGroupItem();
			item.setGroupId(num(c, "nDeviceID"));
			item.channelNo = (int) num(c, "nChannelNo");
			item.name = str(c, "chChannelName");
			item.channelType = (int) num(c, "nChannelType");
			item.enabled = num(c, "nEnable") != 0;
			item.updateName = (int) num(c, "nUpdateName");
			item.channelId = (int) num(c, "nReserve1");
			item.streamType = (int) num(c, "nReserve2");
			return item;
		}, "nDeviceID=?", arg(groupId));
	}
}
