/*
 * Base for the table classes. Each wraps one SQLiteDatabase and uses these helpers, which catch
 * exceptions and turn them into -1, false or a shorter list. Row readers are lambdas handed to
 * list. str and num keep those readers from failing on NULL or absent columns, which lets one
 * reader serve tables that lack some columns.
 */
package com.welvaren.cctv.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.welvaren.cctv.common.crypto.DesCipher;

import java.util.ArrayList;

/**
 * Shared helpers of the DAOs: insert, update and delete that report failure instead of throwing,
 * column reads that tolerate a missing column, and the password cipher of the device tables.
 */
abstract class BaseDao {

	protected final SQLiteDatabase db;

	private static DesCipher cipher;

	BaseDao(SQLiteDatabase db) {
		this.db = db;
	}

	/** The new row id, or -1. */
	protected long insert(String table, ContentValues values) {
		try {
			// SQLiteDatabase.insert itself returns -1 on a constraint error; the catch covers
			// anything it throws.
			return db.insert(table, null, values);
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}

	/** True when at least one row was changed. */
	protected boolean update(String table, ContentValues values, String where, String... args) {
		try {
			// Zero rows matched counts as failure, so updating an id that is not stored returns
			// false.
			return db.update(table, values, where, args) > 0;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/** True unless the statement failed; deleting no row is not a failure. */
	protected boolean delete(String table, String where, String... args) {
		try {
			db.delete(table, where, args);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Maps the current cursor row to one object; it must not move the cursor.
	 */
	interface RowReader {
		Object read(Cursor c);
	}

	/** The rows that match, each made by reader; empty (never null) on failure. */
	protected ArrayList list(String table, RowReader reader, String where, String... args) {
		ArrayList list = new ArrayList();
		Cursor c = null;
		try {
			// A null column list selects all columns.
			c = db.query(table, null, where, args, null, null, null);
			while (c.moveToNext()) {
				list.add(reader.read(c));
			}
		} catch (Exception e) {
			// Rows read before a failure stay in the returned list; the cursor is closed in every
			// case.
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return list;
	}

	static String arg(long value) {
		return String.valueOf(value);
	}

	static String str(Cursor c, String column) {
		int i = c.getColumnIndex(column);
		// getColumnIndex gives -1 for a column the table lacks; that case and SQL NULL both read
		// as an empty string.
		return i < 0 || c.isNull(i) ? "" : c.getString(i);
	}

	static long num(Cursor c, String column) {
		int i = c.getColumnIndex(column);
		// Same rule as str: an absent or NULL column reads as 0.
		return i < 0 || c.isNull(i) ? 0 : c.getLong(i);
	}

	/**
	 * Built on first use and shared by all DAOs; synchronized so concurrent callers build it only
	 * once.
	 */
	private static synchronized DesCipher cipher() throws Exception {
		if (cipher == null) {
			cipher = new DesCipher("DESede", "DES_KEY_PLACEHOLDER_DES_KEY_PLACEHOLDER");
		}
		return cipher;
	}

	static String encrypt(String plain) {
		// Null or empty input is stored as an empty string without touching the cipher; an
		// encryption failure gives the same result.
		if (TextUtils.isEmpty(plain)) {
			return "";
		}
		try {
			return cipher().encrypt(plain);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/** A value that does not decrypt is returned as it is (a password stored in plain text). */
	static String decrypt(String coded) {
		if (TextUtils.isEmpty(coded)) {
			return "";
		}
		try {
			return cipher().decrypt(coded);
		} catch (Exception e) {
			return coded;
		}
	}
}
