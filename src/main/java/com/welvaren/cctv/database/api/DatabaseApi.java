/*
 * Declares every read and write of the app's local store, grouped by entity: ChannelProfile,
 * ScheduleGroupSettings with its items, DeviceGroup with its DeviceGroupItem list, ChannelInfo and
 * DeviceChannel. The add methods return a long and the other writes return a boolean. List reads
 * come back as raw ArrayLists, so the caller casts each element to the entity type it stored.
 */
package com.welvaren.cctv.database.api;

import android.content.Context;

import com.welvaren.cctv.database.entity.ChannelInfo;
import com.welvaren.cctv.database.entity.ChannelProfile;
import com.welvaren.cctv.database.entity.DeviceChannel;
import com.welvaren.cctv.database.entity.DeviceGroup;
import com.welvaren.cctv.database.entity.DeviceGroupItem;
import com.welvaren.cctv.database.entity.ScheduleGroupSettings;

import java.util.ArrayList;

/**
 * The app database: local devices and their channels, favourites, the live-view selection,
 * Wi-Fi entries and the Ezviz device cache. Implemented by DatabaseManager.
 */
public interface DatabaseApi {
	boolean init(Context context);

	/**
	 * Ezviz device cache rows; a row can be removed either by its account string or by passing the
	 * whole profile.
	 */
	long addChannelProfile(ChannelProfile channelProfile);
	boolean removeChannelProfile(String account);
	boolean removeChannelProfile(ChannelProfile channelProfile);
	ArrayList getChannelProfiles();
	boolean hasChannelProfiles();

	/**
	 * A favourite group is stored together with its item list in one call; items can also be
	 * dropped by serial, by device id or all at once.
	 */
	long addScheduleGroup(ScheduleGroupSettings group, ArrayList schedules);
	boolean removeScheduleGroup(long groupID);
	boolean deleteScheduleItems(String serial);
	boolean removeScheduleItemsForDevice(long id);
	ArrayList getScheduleGroups();
	ArrayList getScheduleItems(long groupId);
	boolean clearScheduleItems();

	/**
	 * A local device is added with its channel list, and the two-argument update takes the list as
	 * well.
	 */
	long addDeviceGroup(DeviceGroup group, ArrayList items);
	boolean removeDeviceGroup(long groupID);
	boolean updateDeviceGroup(DeviceGroup group);
	boolean updateDeviceGroup(DeviceGroup group, ArrayList items);
	ArrayList getDeviceGroups();
	ArrayList getDeviceGroupItems(long groupId);
	boolean updateDeviceGroupItem(DeviceGroupItem groupItem);
	boolean removeDeviceGroupItem(DeviceGroupItem groupItem);

	/**
	 * Live-view selection rows, removable by device id string, by row id or by owning device.
	 */
	long addChannelInfo(ChannelInfo channelInfo);
	boolean updateChannelInfo(ChannelInfo channelInfo);
	boolean removeChannelInfo(String deviceID);
	boolean removeChannelInfo(long id);
	boolean deleteChannelsByDevice(long deviceId);
	boolean deleteEzvizChannels();
	boolean deleteChannelRecord(ChannelInfo channelInfo);
	boolean clearChannelInfos();
	boolean hasChannelInfo(long deviceId);
	ArrayList getChannelInfos();

	/**
	 * DeviceChannel rows are the stored Wi-Fi networks.
	 */
	long addDeviceChannel(DeviceChannel channel);
	boolean updateDeviceChannel(DeviceChannel devChn);
	boolean removeDeviceChannels(long id);
	ArrayList getDeviceChannels();
}
