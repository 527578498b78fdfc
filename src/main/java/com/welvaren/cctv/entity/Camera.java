/*
 * Holds one local device's login settings and its channel list, and converts them to and from the
 * stored DeviceGroup row through toGroup and loadFrom. setChannels rebuilds the channel list from
 * the analog and IP counts the device reports, reusing matching entries so per-channel state
 * survives a new login. Every access to the list is synchronized on the list itself, and
 * getChannels hands out a copy, so one thread can rebuild the list while another reads it.
 */
package com.welvaren.cctv.entity;

import com.welvaren.cctv.common.model.RegMode;
import com.welvaren.cctv.database.entity.DeviceGroup;
import com.welvaren.cctv.entity.channel.ChannelEntity;
import com.welvaren.cctv.entity.record.PlaybackState;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A local device, reached through the device SDK. Its database id is the ChannelBase deviceDbId;
 * the address is the IP address or domain. While logged in, userId is the SDK user id.
 */
public class Camera extends ChannelBase {
	private RegMode regMode = RegMode.IP_DOMAIN;
	private String deviceSerial = "";
	private int port = 8000;
	private String userName = "";
	private String serverAddress = "";
	private int serverPort = 0;
	/**
	 * Fixed at 80: nothing in this class changes it, and toGroup does not store it.
	 */
	private int httpPort = 80;
	private int analogCount = 0;
	private int startChannel = 0;
	private int ipCount = 0;
	private int startIpChannel = 0;
	/** Talk channels are numbered from 1 on the devices the app talks to. */
	private int startTalkChannel = 1;
	private int alarmOutCount = 0;
	private int userId = -1;
	/**
	 * Raw list; findPlaybackState and getChannel cast every element to ChannelEntity, so only
	 * ChannelEntity objects may be put here.
	 */
	private final ArrayList channels = new ArrayList();

	public Camera() {
		// -1 marks a device with no database row yet, and getId reports that value.
		setDeviceDbId(-1);
	}

	public long getId() {
		return getDeviceDbId();
	}

	public RegMode getRegMode() {
		return regMode;
	}

	public void setRegMode(RegMode value) {
		regMode = value;
	}

	public String getIpAddress() {
		return getAddress();
	}

	public void setIpAddress(String value) {
		setAddress(value);
	}

	/** The address the SDK logs in to. */
	public String getHost() {
		return getAddress();
	}

	public int getPort() {
		return port;
	}

	public void setPort(int value) {
		port = value;
	}

	public String getServerAddress() {
		return serverAddress;
	}

	public void setServerAddress(String value) {
		serverAddress = value;
	}

	public int getServerPort() {
		return serverPort;
	}

	public void setServerPort(int value) {
		serverPort = value;
	}

	public String getDeviceSerial() {
		return deviceSerial;
	}

	public void setDeviceSerial(String value) {
		deviceSerial = value;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String value) {
		userName = value;
	}

	public int getHttpPort() {
		return httpPort;
	}

	/** The SDK user id of the current login, -1 when logged out. */
	public int getUserId() {
		return userId;
	}

	public void setUserId(int value) {
		userId = value;
	}

	/** The first talk channel; a window's talk channel is this plus its offset among IP channels. */
	public int getStartTalkChannel() {
		return startTalkChannel;
	}

	/** The first IP channel number. */
	public int getStartIpChannel() {
		return startIpChannel;
	}

	public int getAlarmOutCount() {
		return alarmOutCount;
	}

	public void setAlarmOutCount(int value) {
		alarmOutCount = value;
	}

	/**
	 * Sets the device's analog and IP channels as it reported them at login. Channels already
	 * known keep their name, stream type and state; channel ids number all channels from 0.
	 */
	public void setChannels(int analogCount, int startChannel, int ipCount, int startIpChannel) {
		this.analogCount = analogCount;
		this.startChannel = startChannel;
		this.ipCount = ipCount;
		this.startIpChannel = startIpChannel;
		ArrayList list = new ArrayList();
		// Indexes 0..analogCount-1 are analog channels numbered from startChannel; the rest are IP
		// channels numbered from startIpChannel. With 2 analog channels from 1 and 2 IP channels
		// from 33, the numbers are 1, 2, 33 and 34, named Camera 01, Camera 02, IPCamera 01 and
		// IPCamera 02.
		for (int i = 0; i < analogCount + ipCount; i++) {
			boolean analog = i < analogCount;
			int type = analog ? 1 : 2;
			int no = analog ? startChannel + i : startIpChannel + i - analogCount;
			// An old entry is reused only when its number matches, its channel id equals this
			// index and its type is unchanged; otherwise a fresh entry with a default name takes
			// its place.
			ChannelEntity entity = (ChannelEntity) findPlaybackState(no, i);
			if (entity == null || entity.getChannelType() != type) {
				entity = new ChannelEntity();
				entity.setChannelType(type);
				entity.setChannelNo(no);
				entity.setChannelId(i);
				entity.setName(String.format(analog ? "Camera %02d" : "IPCamera %02d", analog ? i + 1 : i - analogCount + 1));
			}
			// Set on reused entries too, so every channel carries the device's current database
			// id.
			entity.setDeviceId(getId());
			list.add(entity);
		}
		// The new list is built outside the lock and swapped in under it, so readers never see a
		// half-filled list.
		synchronized (channels) {
			channels.clear();
			channels.addAll(list);
		}
	}

	/** A copy of the ChannelEntity list. */
	public ArrayList getChannels() {
		synchronized (channels) {
			// clone copies the list but not the entries, so changing a returned ChannelEntity
			// changes the device's own channel.
			return (ArrayList) channels.clone();
		}
	}

	public void setChannels(ArrayList list) {
		// Copies the elements in, so later changes to the caller's list do not reach this one.
		synchronized (channels) {
			channels.clear();
			channels.addAll(list);
		}
	}

	public int getChannelCount() {
		synchronized (channels) {
			return channels.size();
		}
	}

	/** The channel with this number and stream id (channel id), or null. */
	public PlaybackState findPlaybackState(int channelNo, int streamId) {
		synchronized (channels) {
			for (Iterator i = channels.iterator(); i.hasNext();) {
				ChannelEntity entity = (ChannelEntity) i.next();
				if (entity.getChannelNo() == channelNo && entity.getStreamId() == streamId) {
					return entity;
				}
			}
			return null;
		}
	}

	/** The channel with this type and id, or null. */
	public ChannelEntity getChannel(int channelType, int channelId) {
		synchronized (channels) {
			for (Iterator i = channels.iterator(); i.hasNext();) {
				ChannelEntity entity = (ChannelEntity) i.next();
				if (entity.getChannelType() == channelType && entity.getChannelId() == channelId) {
					return entity;
				}
			}
			return null;
		}
	}

	public DeviceGroup toGroup() {
		// Fields Camera does not track, such as deviceType, the zero-channel counts, ddnsMarker
		// and the flags, stay at DeviceGroup's defaults.
		DeviceGroup g = new DeviceGroup();
		g.id = getId();
		g.name = getName();
		g.serialNo = deviceSerial;
		g.regMode = regMode.getValue();
		g.address = getAddress();
		g.port = port;
		g.userName = userName;
		g.password = getPassword();
		g.channelNum = analogCount;
		g.startChan = startChannel;
		g.ipChannelNum = ipCount;
		g.startIpChan = startIpChannel;
		g.ddnsAddress = serverAddress;
		g.ddnsPort = serverPort;
		g.alarmOutCount = alarmOutCount;
		return g;
	}

	/** Fills the device from its row; its channels are set separately. */
	public void loadFrom(DeviceGroup g) {
		// The counts are stored, but the channel list, userId and httpPort are left as they were;
		// setChannels must be called to rebuild the list.
		setDeviceDbId(g.id);
		setName(g.name);
		deviceSerial = g.serialNo;
		regMode = RegMode.fromValue(g.regMode);
		setAddress(g.address);
		port = g.port;
		userName = g.userName;
		setPassword(g.password);
		analogCount = g.channelNum;
		startChannel = g.startChan;
		ipCount = g.ipChannelNum;
		startIpChannel = g.startIpChan;
		serverAddress = g.ddnsAddress;
		serverPort = g.ddnsPort;
		alarmOutCount = g.alarmOutCount;
	}
}
