/*
 * Singleton behind DatabaseApi that owns one writable SQLite connection and the DAOs that share
 * it. init must run first: it opens the database through DatabaseHelper, which creates or upgrades
 * the schema, and then builds the seven DAOs. The public methods check their arguments and
 * delegate to a DAO. Group inserts add the parent row first, then stamp its generated id onto
 * every child before the children are written. Most methods are synchronized on the instance, so
 * their calls run one at a time; updateChannelInfo and removeChannelInfo(long) are not
 * synchronized.
 */
package com.welvaren.cctv.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.welvaren.cctv.database.api.DatabaseApi;
import com.welvaren.cctv.database.entity.ChannelInfo;
import com.welvaren.cctv.database.entity.ChannelProfile;
import com.welvaren.cctv.database.entity.DeviceChannel;
import com.welvaren.cctv.database.entity.DeviceGroup;
import com.welvaren.cctv.database.entity.DeviceGroupItem;
import com.welvaren.cctv.database.entity.ScheduleGroupSettings;
import com.welvaren.cctv.database.entity.ScheduleItemSettings;

import java.util.ArrayList;
import java.util.Iterator;

public class DatabaseManager implements DatabaseApi {

	private DatabaseHelper databaseHelper;
	
	/**
	 * Set true once in init and never reset. Only removeDeviceGroup, removeChannelProfile(String)
	 * and hasChannelProfiles check it, returning false before init; the other methods use DAO
	 * fields that stay null until init.
	 */
	private boolean initialized = false;
	
	private Context context;
	
	private SQLiteDatabase database;
	
	private DeviceChannelDao deviceChannelDao; 
	
	private ChannelInfoDao channelInfoDao;
	
	private ScheduleItemDao scheduleItemDao;
	
	private ScheduleGroupDao scheduleGroupDao;
	
	private DeviceGroupDao deviceGroupDao;
	
	private DeviceGroupItemDao deviceGroupItemDao;
	private ChannelProfileDao channelProfileDao;
	
	private static DatabaseApi instance;
	
	private DatabaseManager() {
		
	}
	
	/**
	 * Returns the interface type; the same instance serves every caller.
	 */
	public static synchronized DatabaseApi getInstance() {
		
		if (instance == null)
			instance = new DatabaseManager();
		
		return instance;
		
	}
	
	private void setInitialized(boolean initialized) {
		
		this.initialized = initialized;
		
	}
	
	private boolean isInitialized() {
		
		return initialized;
		
	}
	
	@Override
	public synchronized boolean init(Context context) {
		
		// A second call keeps the first context and connection and still returns true. The method
		// returns true on every path.
		if (!isInitialized()) {
			
			this.context = context;
			databaseHelper = new DatabaseHelper(this.context);
			// Opening the writable database runs DatabaseHelper.onCreate or onUpgrade when needed.
			// The version-2 upgrade reads SystemConfig, so SystemConfig.init should already have
			// run.
			database = databaseHelper.getWritableDatabase();
			setInitialized(true);
			// Every DAO gets the same SQLiteDatabase, so the transaction in
			// updateDeviceGroup(group, items) covers the writes of both group DAOs.
			deviceGroupDao = new DeviceGroupDao(database);
			deviceGroupItemDao = new DeviceGroupItemDao(database);
			scheduleGroupDao = new ScheduleGroupDao(database);
			scheduleItemDao = new ScheduleItemDao(database);
			channelInfoDao = new ChannelInfoDao(database);
			deviceChannelDao = new DeviceChannelDao(database);
			channelProfileDao = new ChannelProfileDao(database);
			
		}
		
		return true;
		
	}
	
	@Override
	public synchronized long addChannelProfile(ChannelProfile channelProfile) {

		// A null profile is reported as -1, the same value the group methods below treat as a
		// failed insert.
		if (channelProfile == null) {
			
			return -1;
			
		}
		
		return channelProfileDao.addChannelProfile(channelProfile);
		
	}
	
	@Override
	public synchronized long addScheduleGroup(ScheduleGroupSettings group, ArrayList schedules) {
		
		// A schedule group needs at least one item. A null or empty list is rejected before
		// anything is written.
		if (group == null || schedules == null || schedules.size() <= 0) {
			
			return -1;
			
		}
		
		// The group row is inserted first to get its id. For example, if the insert returns 12,
		// every item is given groupId 12 before addScheduleItems writes them.
		long groupId = scheduleGroupDao.addScheduleGroup(group);
		
		if (-1 == groupId) {
			
			return -1;
			
		}
		
		for (Iterator iter = schedules.iterator(); iter.hasNext();) {
			
			ScheduleItemSettings item = (ScheduleItemSettings)iter.next();
			item.setGroupId(groupId);
			
		}
		
		scheduleItemDao.addScheduleItems(schedules);
		
		return groupId;
		
	}
	
	@Override
	public synchronized long addDeviceGroup(DeviceGroup group, ArrayList items) {
		
		if (group == null) {
			
			return -1;
			
		}
		
		long groupID = deviceGroupDao.addDeviceGroup(group);
		
		if (-1 == groupID) {
			
			return -1;
			
		}
		
		// Null items insert the group alone; an empty list calls addDeviceGroupItems with nothing
		// to add.
		if (items != null) {
			
			for (Iterator iter = items.iterator(); iter.hasNext();) {
				
				DeviceGroupItem item = (DeviceGroupItem)iter.next();
				item.setGroupId(groupID);
				
			}
			
			deviceGroupItemDao.addDeviceGroupItems(items);
			
		}
		
		return groupID;
		
	}
	
	@Override
	public synchronized long addDeviceChannel(DeviceChannel channel) {

		return deviceChannelDao.addDeviceChannel(channel);
		
	}
	
	@Override
	public synchronized boolean removeDeviceGroup(long groupID) {
		
		if (!isInitialized()) {
			
			return false;
			
		}
		
		// The group row is deleted first. If that delete fails, false is returned and the group's
		// items are left untouched.
		if (!deviceGroupDao.deleteDeviceGroup(groupID)) {
			
			return false;
			
		}
		
		// A failed item delete is attempted once more, and the method returns true whatever the
		// second attempt gives.
		if (!deviceGroupItemDao.deleteDeviceGroupItems(groupID)) {
			
			deviceGroupItemDao.deleteDeviceGroupItems(groupID);
			
		}
		
		return true;
		
	}
	
	@Override
	public synchronized boolean updateDeviceGroupItem(DeviceGroupItem groupItem) {
		
		// Null items and items with a negative id are refused before any update.
		if (groupItem == null || groupItem.getId() < 0) {
			
			return false;
			
		}
		
		return deviceGroupItemDao.updateDeviceGroupItem(groupItem);
		
	}
	
	@Override
	public synchronized boolean removeDeviceGroupItem(DeviceGroupItem groupItem) {
		
		if (groupItem == null) {
			
			return false;
			
		}
		
		return deviceGroupItemDao.deleteDeviceGroupItem(groupItem);
		
	}
	
	@Override
	public synchronized boolean updateDeviceGroup(DeviceGroup group) {
		
		if (group == null) {
			
			return false;
			
		}
		
		return deviceGroupDao.updateDeviceGroup(group);
		
	}

	@Override
	public synchronized boolean updateDeviceGroup(DeviceGroup group, ArrayList items) {
		
		// The group row and its whole channel list are replaced in one transaction.
		if (group == null || items == null) {
			
			return false;
			
		}
		
		// If any of the three steps returns false, the method returns before
		// setTransactionSuccessful, so endTransaction in the finally block rolls back all of them.
		// An exception rolls them back the same way.
		database.beginTransaction();
		try {
			
			for (Iterator iter = items.iterator(); iter.hasNext();) {
				
				((DeviceGroupItem) iter.next()).setGroupId(group.id);
				
			}
			
			// The steps run in order: update the group row, delete its old items, then add the new
			// items. || stops at the first step that returns false.
			if (!deviceGroupDao.updateDeviceGroup(group) || !deviceGroupItemDao.deleteDeviceGroupItems(group.id)
					|| !deviceGroupItemDao.addDeviceGroupItems(items)) {
				
				return false;
				
			}
			
			database.setTransactionSuccessful();
			return true;
			
		} finally {
			
			database.endTransaction();
			
		}
		
	}

	@Override
	public boolean updateChannelInfo(ChannelInfo channelInfo) {
		
		// Not synchronized, unlike most methods here.
		return channelInfoDao.updateChannelInfo(channelInfo);
		
	}

	@Override
	public synchronized boolean removeChannelProfile(String name) {
		
		if (!isInitialized()) {
			
			return false;
			
		}
		
		return channelProfileDao.deleteChannelProfile(name);
		
	}
	
	@Override
	public synchronized long addChannelInfo(ChannelInfo channelInfo) {

		return channelInfoDao.addChannelInfo(channelInfo);
		
	}
	
	@Override
	public synchronized ArrayList getDeviceGroups() {
		
		return deviceGroupDao.getDeviceGroups(true);
		
	}
	
	@Override
	public synchronized ArrayList getDeviceGroupItems(long groupId) {
		
		return deviceGroupItemDao.getDeviceGroupItems(groupId);
		
	}
	
	@Override
	public synchronized boolean removeChannelProfile(ChannelProfile channelProfile) {
		
		if (channelProfile == null) {
			
			return false;
			
		}
		
		return channelProfileDao.removeChannelProfile(channelProfile);
		
	}
	
	@Override
	public synchronized boolean deleteScheduleItems(String serial) {
		
		return scheduleItemDao.deleteScheduleItems(serial);
		
	}
	
	@Override
	public synchronized ArrayList getChannelProfiles() {
		
		return channelProfileDao.getChannelProfiles(true);
		
	}
	
	@Override
	public synchronized boolean removeScheduleGroup(long groupID) {
		
		// && short-circuits, so the group's items are deleted only after the group row delete
		// succeeds.
		return scheduleGroupDao.deleteScheduleGroup(groupID) && scheduleItemDao.deleteScheduleItemsForGroup(groupID);
			
	}
	
	@Override
	public synchronized boolean removeChannelInfo(String deviceID) {
		
		return channelInfoDao.deleteChannelInfo(deviceID);
		
	}
	
	@Override
	public synchronized boolean hasChannelProfiles() {
		
		if (!isInitialized()) {
			
			return false;
			
		}
		
		return channelProfileDao.hasChannelProfiles();
		
	}
	
	@Override
	public synchronized boolean removeScheduleItemsForDevice(final long id) {
		
		return scheduleItemDao.deleteScheduleItemsForDevice(id);
		
	}
	
	@Override
	public synchronized ArrayList getScheduleGroups() {
		
		return scheduleGroupDao.getScheduleGroups();
		
	}
	
	@Override
	public synchronized ArrayList getScheduleItems(long groupId) {
		
		return scheduleItemDao.getScheduleItems(groupId);
		
	}

	@Override
	public synchronized boolean clearScheduleItems() {
		
		return scheduleItemDao.clearScheduleItems();
		
	}
	
	@Override
	public boolean removeChannelInfo(long id) {
	
		return channelInfoDao.deleteChannelInfo(id);
		
	}
	
	@Override
	public synchronized boolean deleteChannelsByDevice(long deviceId) {
		
		return channelInfoDao.deleteDeviceChannelInfos(deviceId);
		
	}
	
	@Override
	public synchronized boolean deleteEzvizChannels() {
		
		// Source 1 (Ezviz), the same entries MemoryChannelManager.clearEzviz drops from its cache.
		return channelInfoDao.deleteSourceChannelInfos(1);
		
	}
	
	@Override
	public synchronized boolean deleteChannelRecord(ChannelInfo channelInfo) {
		
		// Deletes by the record's selected id, not by its device id. A null record returns false.
		return channelInfo != null && channelInfoDao.deleteChannelInfo(channelInfo.getSelectedId());
		
	}
	
	@Override
	public synchronized boolean clearChannelInfos() {
		
		return channelInfoDao.clearChannelInfos();
		
	}
	
	@Override
	public synchronized boolean hasChannelInfo(long deviceId) {
		
		return channelInfoDao.hasChannelInfo(deviceId);
	
	}
	
	@Override
	public synchronized boolean updateDeviceChannel(DeviceChannel devChn) {
		
		return deviceChannelDao.updateDeviceChannel(devChn);
		
	}
	
	@Override
	public synchronized ArrayList getChannelInfos() {
		
		return channelInfoDao.getChannelInfos();
		
	}
	
	@Override
	public synchronized boolean removeDeviceChannels(long id) {
		
		return deviceChannelDao.deleteDeviceChannels(id);
		
	}
	
	@Override
	public synchronized ArrayList getDeviceChannels() {
		
		return deviceChannelDao.getDeviceChannels();
		
	}
	
}
