/*
 * Keeps an in-memory list of Camera objects mirrored in the database. The first call of any public
 * method fills it from the stored device groups and their channel rows. Add and delete go to the
 * database first and change the list only when that succeeds. All access runs under the instance
 * lock; updateDevice alone releases it before notifying channel listeners. Failures are not
 * thrown: they are reported by code to ErrorReporter, and the call returns false or leaves the
 * device out.
 */
package com.welvaren.cctv.data.device;

import android.text.TextUtils;

import com.welvaren.cctv.channel.event.ChannelEventDispatcher;
import com.welvaren.cctv.common.error.ErrorReporter;
import com.welvaren.cctv.data.favorite.FavoriteManager;
import com.welvaren.cctv.database.DatabaseManager;
import com.welvaren.cctv.database.entity.DeviceGroup;
import com.welvaren.cctv.database.entity.DeviceGroupItem;
import com.welvaren.cctv.entity.Camera;
import com.welvaren.cctv.entity.channel.ChannelEntity;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The local devices with their channels, loaded from the database on first use and written
 * back on every change.
 */
public class DeviceRepository {

    private static DeviceRepository instance;
    /**
     * Cameras in database order, filled once by load; only addDevices and deleteDevice change the
     * list.
     */
    private final ArrayList devices = new ArrayList();
    /**
     * Set before reading, so load runs at most once per instance even if the read fails part-way.
     */
    private boolean loaded = false;

    public static synchronized DeviceRepository getInstance() {
        if (instance == null) {
            instance = new DeviceRepository();
        }
        return instance;
    }

    /**
     * Builds one Camera per stored group and attaches its channels converted by toEntity; callers
     * already hold the instance lock.
     */
    private void load() {
        if (loaded) {
            return;
        }
        loaded = true;
        for (Iterator i = DatabaseManager.getInstance().getDeviceGroups().iterator(); i.hasNext();) {
            DeviceGroup group = (DeviceGroup) i.next();
            Camera camera = new Camera();
            camera.loadFrom(group);
            ArrayList channels = new ArrayList();
            for (Iterator j = DatabaseManager.getInstance().getDeviceGroupItems(group.id).iterator(); j.hasNext();) {
                channels.add(toEntity((DeviceGroupItem) j.next()));
            }
            camera.setChannels(channels);
            devices.add(camera);
        }
    }

    /**
     * Copies a stored channel row field by field into the entity that cameras carry; toItems is
     * its inverse, and the two must map the same fields.
     */
    private static ChannelEntity toEntity(DeviceGroupItem item) {
        ChannelEntity entity = new ChannelEntity();
        entity.setDeviceId(item.getId());
        entity.setChannelNo(item.channelNo);
        entity.setName(item.name);
        entity.setChannelType(item.channelType);
        entity.setActive(item.enabled);
        entity.setChannelId(item.channelId);
        entity.setStreamType(item.streamType);
        return entity;
    }

    /**
     * Turns a camera's channels into rows under the camera's id, ready to be written with the
     * group.
     */
    private static ArrayList toItems(Camera camera) {
        ArrayList items = new ArrayList();
        for (Iterator i = camera.getChannels().iterator(); i.hasNext();) {
            ChannelEntity entity = (ChannelEntity) i.next();
            DeviceGroupItem item = new DeviceGroupItem();
            item.setGroupId(camera.getId());
            item.channelNo = entity.getChannelNo();
            item.name = entity.getName();
            item.channelType = entity.getChannelType();
            item.enabled = entity.isActive();
            item.channelId = entity.getChannelId();
            item.streamType = entity.getStreamType();
            items.add(item);
        }
        return items;
    }

    /** A copy of the device list. */
    public synchronized ArrayList getDevices() {
        load();
        // ArrayList.clone is shallow: callers may reorder or trim the copy freely, but the Camera
        // objects are the repository's own.
        return (ArrayList) devices.clone();
    }

    public synchronized int getDeviceCount() {
        load();
        return devices.size();
    }

    /** The device with this database id, or null. */
    public synchronized Camera getDevice(long id) {
        load();
        for (Iterator i = devices.iterator(); i.hasNext();) {
            Camera camera = (Camera) i.next();
            if (camera.getId() == id) {
                return camera;
            }
        }
        return null;
    }

    /**
     * Stores each device and returns those stored. A device without a name is refused with 5606,
     * one with the name or the address and port of a stored device with 5607, a failed insert
     * with 5001.
     */
    public synchronized ArrayList addDevices(ArrayList list) {
        // Loads first so duplicates are checked against the stored devices rather than an empty
        // list.
        load();
        ArrayList added = new ArrayList();
        for (Iterator i = list.iterator(); i.hasNext();) {
            Camera camera = (Camera) i.next();
            if (TextUtils.isEmpty(camera.getName())) {
                ErrorReporter.getInstance().report(5606);
                continue;
            }
            // The check also covers devices accepted earlier in this same call, since each success
            // is appended below. Two new cameras both named Door give one stored and one 5607.
            if (findDuplicate(camera) != null) {
                ErrorReporter.getInstance().report(5607);
                continue;
            }
            long id = DatabaseManager.getInstance().addDeviceGroup(camera.toGroup(), toItems(camera));
            // A negative id means the insert failed; the camera is skipped and never enters
            // memory.
            if (id < 0) {
                ErrorReporter.getInstance().report(5001);
                continue;
            }
            // The new id is copied to the camera and to each of its channels so they match the
            // rows just written.
            camera.setDeviceDbId(id);
            for (Iterator j = camera.getChannels().iterator(); j.hasNext();) {
                ((ChannelEntity) j.next()).setDeviceId(id);
            }
            devices.add(camera);
            added.add(camera);
        }
        return added;
    }

    private Camera findDuplicate(Camera camera) {
        for (Iterator i = devices.iterator(); i.hasNext();) {
            Camera other = (Camera) i.next();
            if (other != camera && (other.getName().equals(camera.getName())
                    || (!TextUtils.isEmpty(camera.getAddress()) && camera.getAddress().equals(other.getAddress())
                    && camera.getPort() == other.getPort()))) {
                return other;
            }
        }
        return null;
    }

    /**
     * Writes a stored device and its channel list back. Channels it no longer has, or that are
     * disabled, are announced as inactive to the channel listeners.
     */
    public boolean updateDevice(Camera camera) {
        // Collected under the lock and fired after it is released, so listeners run without
        // holding the repository lock.
        ArrayList gone = new ArrayList();
        synchronized (this) {
            load();
            // A camera not in the list, or one that now clashes with another by name or by address
            // and port, is refused with code 5606 in both cases.
            if (!devices.contains(camera) || findDuplicate(camera) != null) {
                ErrorReporter.getInstance().report(5606);
                return false;
            }
            // The old channel rows are read before the update overwrites them, so they can be
            // compared with the camera's new channels.
            ArrayList old = DatabaseManager.getInstance().getDeviceGroupItems(camera.getId());
            if (!DatabaseManager.getInstance().updateDeviceGroup(camera.toGroup(), toItems(camera))) {
                ErrorReporter.getInstance().report(5003);
                return false;
            }
            // Each old channel is looked up by channel number and stream id in the camera. If it
            // is missing, a copy built from the old row is marked inactive and announced; if it is
            // present but disabled, the camera's own entity is announced. Example: with channels 1
            // and 2 before and only a disabled 1 after, both are announced.
            for (Iterator i = old.iterator(); i.hasNext();) {
                ChannelEntity entity = toEntity((DeviceGroupItem) i.next());
                ChannelEntity now = (ChannelEntity) camera.findPlaybackState(entity.getChannelNo(), entity.getStreamId());
                if (now == null) {
                    entity.setActive(false);
                    gone.add(entity);
                } else if (!now.isActive()) {
                    gone.add(now);
                }
            }
        }
        for (Iterator i = gone.iterator(); i.hasNext();) {
            ChannelEventDispatcher.getInstance().fire((ChannelEntity) i.next());
        }
        return true;
    }

    /** Removes the device, its channels and its favourite entries. */
    public synchronized boolean deleteDevice(Camera camera) {
        load();
        // Database first: if removal fails, the list and the favourites stay unchanged.
        if (!DatabaseManager.getInstance().removeDeviceGroup(camera.getId())) {
            return false;
        }
        devices.remove(camera);
        // Called while this lock is still held, so the FavoriteManager lock is taken inside it.
        FavoriteManager.getInstance().removeDevice(camera.getId());
        return true;
    }
}
