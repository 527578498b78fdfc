/*
 * SQLiteOpenHelper for the database.hik file at schema version 5. onCreate builds seven tables
 * through helpers that each run one CREATE TABLE; on failure a helper prints the exception and
 * returns false instead of throwing. onUpgrade runs exactly one branch, chosen by oldVersion.
 * Version 1 saves the device groups, drops and recreates the tables and re-adds the groups;
 * version 2 may rewrite every group, then adds the Wi-Fi QR-code and shipin7 device tables;
 * version 3 only adds those two tables; version 4 deletes every channel profile.
 */
package com.welvaren.cctv.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welvaren.cctv.app.CustomApplication;
import com.welvaren.cctv.app.settings.SystemConfig;
import com.welvaren.cctv.database.entity.ChannelProfile;
import com.welvaren.cctv.database.entity.DeviceGroup;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 数据库创建和版本升级的类
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	public final String tag = "DatabaseHelper";

	public DatabaseHelper(Context context) {
		// 5 is the schema number. Opening a file stored at an older version calls onUpgrade once,
		// with the stored version as oldVersion.
		super(context, "database.hik", null, 5);
	}

	/**
	 * 创建设备表
	 * 
	 * @param db
	 * @return
	 */
	private boolean createDeviceTable(SQLiteDatabase db) {
		try {
			db.execSQL("CREATE TABLE deviceinfo ("
					+ "nDeviceID INTEGER primary key autoincrement,"
					+ " chDeviceName text not null,"
					+ " chDeviceSerialNo text ,"
					+ "nDeviceType INTEGER,"
					+ " nRegMode INTEGER,"
					+ " chDeviceAddr text,"
					+ " nDevicePort INTEGER,"
					+ " chDeviceLoginName text,"
					+ " chDeviceLoginPwd text,"
					+ " nChannelNum INTEGER,"
					+ " nStartChan INTEGER,"
					+ " nIPChannelNum INTEGER,"
					+ " nStartIPChan INTEGER,"
					+ " nZeroChannelNum INTEGER,"
					+ " nStartZeroChannelNo INTEGER,"
					+ " chDDNSAddress text ,"
					+ "chDDNSMarker text not null,"
					+ " nDDNSPort INTEGER,"
					+ " nAlarmRcvFlag INTEGER,"
					+ " nMsgPushFlag INTEGER,"
					+ " nDomainID INTEGER,"
					+ " nReserve1 INTEGER,"
					+ " nReserve2 INTEGER,"
					+ " nReserve3 INTEGER,"
					+ " chReserve1 text,"
					+ " chReserve2 text," + " chReserve3 text );");
			// onCreate and onUpgrade ignore this result, so a failed CREATE leaves the table
			// missing without stopping the other steps.
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

	}

	/**
	 * 创建通道表
	 * 
	 * @param db
	 * @return
	 */
	private boolean createChannelTable(SQLiteDatabase db) {
		try {
			// channelinfo has no primary key or unique constraint, so rows with the same device
			// and channel number can repeat.
			db.execSQL("CREATE TABLE channelinfo ("
					+ "nDeviceID INTEGER, " + "nChannelNo INTEGER, "
					+ "chChannelName text, " + "nChannelType INTEGER, "
					+ "nEnable INTEGER, " + "nUpdateName INTEGER,"
					+ " nReserve1 INTEGER, " + "nReserve2 INTEGER, "
					+ "chReserve1 text ," + "chReserve2 text" + " );");
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

	}

	private boolean createFavoriteTable(SQLiteDatabase db) {
		try {
			db.execSQL("CREATE TABLE favoriteinfo ("
					+ "nFavoriteID INTEGER primary key autoincrement,"
					+ " chFavoriteName text," + " nReserve1 INTEGER,"
					+ " nReserve2 INTEGER," + " chReserve1 text," + " chReserve2 text"
					+ " );");
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

	}
	
	private boolean createFavoriteItemTable(SQLiteDatabase db) {
		try {
			db.execSQL("CREATE TABLE favoriteiteminfo ("
					+ "nFavoriteID INTEGER, "
					+ "nDeviceID INTEGER,"
					+ " nChannelType INTEGER," 
					+ " nChannelNo INTEGER,"
					+ " nStreamType INTEGER,"
					+ " nReserve1 INTEGER,"
					+ " nReserve2 INTEGER,"
					+ " chReserve1 text,"
					+ " chReserve2 text"
					+ " );");
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

	}	
	
	private boolean createSelectedChannelTable(SQLiteDatabase db) {
		try {
			db.execSQL("CREATE TABLE selectedchannel ("
					+ "nSelectedID INTEGER primary key autoincrement,"
					+ " nDeviceID INTEGER,"
					+ " nChannelType INTEGER,"
					+ " nChannelNo INTEGER,"
					+ " nReserve1 INTEGER," 
					+ " nReserve2 INTEGER,"
					+ " chReserve1 text,"
					+ " chReserve2 text" + " );");
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

	}
	
	
	/**
	 * 创建wifiQrcode表
	 * 
	 * @param db
	 * @return
	 */
	private boolean createWifiQrcodeTable(SQLiteDatabase db) {
		try {
			// chSSID must be non-null, and nEncryptionType defaults to 0 for rows inserted without
			// it.
			db.execSQL("CREATE TABLE wifiQrcode ("
					+ "nWifiQRID INTEGER primary key autoincrement, "
					+ "chSSID text not null," 
					+ "chPassword text," 
					+ "nEncryptionType integer default 0 )"
					);
			
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}	

	/**
	 * 创建平台摄像机列表
	 * 
	 * @param db
	 * @return
	 */
	private boolean createShipin7DeviceTable(SQLiteDatabase db) {
		try {
			db.execSQL("CREATE TABLE shipin7_deviceinfo ("
					+ "nDeviceID INTEGER primary key autoincrement,"
					+ " chAccount text not null,"
					+ " chDeviceName text ,"
					+ " nDeviceType INTEGER,"
					+ " chDeviceSerialNo text,"
					+ " chDeviceLoginName text,"
					+ " chDeviceLoginPwd text,"
					+ " nReserve1 INTEGER,"
					+ " nReserve2 INTEGER,"
					+ " nReserve3 INTEGER,"
					+ " chReserve1 text,"
					+ " chReserve2 text," 
					+ " chReserve3 text );");
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Each helper catches its own error, so all seven CREATE statements are attempted even if
		// one fails.
		this.createDeviceTable(db);
		this.createChannelTable(db);
		this.createFavoriteTable(db);
		this.createFavoriteItemTable(db);
		this.createSelectedChannelTable(db);
		this.createWifiQrcodeTable(db);
		//create shipin7 device table
		this.createShipin7DeviceTable(db);		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		if (1 == oldVersion) { // 旧版本为1时，重建所有表

			// The groups are read before dropAllTables, so they are held in memory while the
			// tables are rebuilt.
			LegacyDeviceDao deviceDao = new LegacyDeviceDao(db);
			ArrayList allDeviceGroups = deviceDao.getAllDevices(); // 暂存设备（分组）信息

			// dropAllTables does not drop wifiQrcode or shipin7_deviceinfo. If either already
			// exists, its CREATE in onCreate fails, the error is caught and the upgrade continues.
			this.dropAllTables(db);

			this.onCreate(db);

			DeviceGroupDao deviceGroupDao = new DeviceGroupDao(db);

			// Each saved group is cast back to DeviceGroup and inserted into the recreated tables
			// through DeviceGroupDao.
			for (Iterator iter = allDeviceGroups.iterator(); iter.hasNext();) {
				DeviceGroup group = (DeviceGroup) iter.next();
				deviceGroupDao.addDeviceGroup(group);
			}

		} else if (2 == oldVersion) {
			// 版本号为12且为本包名时不更新设备分组，否则逐个更新
			if( SystemConfig.getInstance().getCurrentVersionCode() == 12 && 
					"com.welvaren.cctv".equals(CustomApplication.getInstance().getPackageName())) {
				
			} else {				
				// Reached unless the stored version code is 12 and the package name is
				// "com.welvaren.cctv". In that case every group is read and written back through
				// updateDeviceGroup. The condition reads SystemConfig, which must already be
				// initialised.
				ArrayList deviceGroups = new ArrayList();
				
				DeviceGroupDao groupDao = new DeviceGroupDao(db);
				
				deviceGroups = groupDao.getDeviceGroups(false);
				
				for (Iterator iter = deviceGroups.iterator(); iter.hasNext();) {
					
					DeviceGroup group = (DeviceGroup) iter.next();
					
					// Each group is written back through updateDeviceGroup; nothing in the group
					// is changed here.
					groupDao.updateDeviceGroup(group);
				}
			}
			// Runs in both cases of the version-code check.
			this.createWifiQrcodeTable(db);
			//create shipin7 device table 		
			this.createShipin7DeviceTable(db);
		} else if (3 == oldVersion) {
			// Adds the same two tables as the version-2 branch, without touching device groups.
			this.createWifiQrcodeTable(db);
			//create shipin7 device table 		
			this.createShipin7DeviceTable(db);
		}else if (4 == oldVersion) {
		    ChannelProfileDao channelProfileDao = new ChannelProfileDao(db);
		    // All profiles are loaded with getChannelProfiles(false) and deleted one at a time,
		    // which empties the table but doesn't drop it. A null list skips the loop.
		    ArrayList channelProfileArray = channelProfileDao.getChannelProfiles(false);
		    if (channelProfileArray != null) {
                for(Object object : channelProfileArray) {
                    ChannelProfile profile = (ChannelProfile)object;
                    channelProfileDao.removeChannelProfile(profile);
                }
            }
		}
	}

	/**
	 * Drops the listed tables with IF EXISTS, so missing ones are skipped. It is called only from
	 * the version-1 upgrade.
	 */
	private void dropAllTables(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS userinfo;");
		db.execSQL("DROP TABLE IF EXISTS domainfo;");
		db.execSQL("DROP TABLE IF EXISTS deviceinfo;");
		db.execSQL("DROP TABLE IF EXISTS channelinfo;");
		db.execSQL("DROP TABLE IF EXISTS groupinfo;");
		db.execSQL("DROP TABLE IF EXISTS groupiteminfo;");
		db.execSQL("DROP TABLE IF EXISTS bookmarkinfo;");
		db.execSQL("DROP TABLE IF EXISTS bookmarkiteminfo;");
		db.execSQL("DROP TABLE IF EXISTS localcfginfo;");
		db.execSQL("DROP TABLE IF EXISTS favoriteinfo;");
		db.execSQL("DROP TABLE IF EXISTS favoriteiteminfo;");
		db.execSQL("DROP TABLE IF EXISTS selectedchannel;");
	}
}
