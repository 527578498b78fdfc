/*
 * Stores favourite groups as id and name only; a group's entries live in favoriteiteminfo and are
 * handled by ScheduleItemDao.
 */
package com.welvaren.cctv.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.welvaren.cctv.database.entity.ScheduleGroupSettings;

import java.util.ArrayList;

/**
 * The favoriteinfo table (favourite groups).
 */
class ScheduleGroupDao extends BaseDao {

	private static final String TABLE = "favoriteinfo";

	ScheduleGroupDao(SQLiteDatabase db) {
		super(db);
	}

	long addScheduleGroup(ScheduleGroupSettings group) {
		ContentValues v = new ContentValues();
		v.put("chFavoriteName", group.getName());
		// Only the name is written; the new row id is returned, or -1 on failure.
		return insert(TABLE, v);
	}

	boolean deleteScheduleGroup(long id) {
		// Removes the group row alone; its items need a separate deleteScheduleItemsForGroup.
		return delete(TABLE, "nFavoriteID=?", arg(id));
	}

	ArrayList getScheduleGroups() {
		return list(TABLE, c -> {
			ScheduleGroupSettings g = new ScheduleGroupSettings();
			g.setId(num(c, "nFavoriteID"));
			g.setName(str(c, "chFavoriteName"));
			return g;
		}, null);
	}
}
