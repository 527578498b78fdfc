/*
 * Tracks which local devices are logged into HCNetSDK in a map from device id to the login reply,
 * and mirrors that state in each Camera's active flag and SDK user id. login registers the SDK
 * exception callback once, logs in outside the lock, then records the result. updateDeviceInfo
 * later copies the stored reply into the Camera and persists it. tryAcquire and release form a
 * set-based lock per device id, and reset and deleteDevice clear this state for all devices or for
 * one. Both collections share the instance lock.
 */
package com.welvaren.cctv.business.wificonfig;

import android.content.Context;

import com.hikvision.netsdk.ExceptionCallBack;
import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_DEVICEINFO_V30;
import com.welvaren.cctv.channel.memory.MemoryChannelManager;
import com.welvaren.cctv.common.ByteUtils;
import com.welvaren.cctv.common.VoiceEventBus;
import com.welvaren.cctv.common.error.ErrorReporter;
import com.welvaren.cctv.data.device.DeviceRepository;
import com.welvaren.cctv.entity.Camera;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Logs local devices into the device SDK and keeps their online state, which the Camera's active
 * flag follows; the SDK user id is kept as the Camera's userId. Also an exclusive per-device lock
 * (voice talk) and device removal.
 */
public class DeviceStateManager {
    private static DeviceStateManager instance = null;

    private Context context = null;
    /**
     * True once the SDK accepted the exception callback. Because the flag holds the SDK's return
     * value, a refused registration is tried again on the next login, and reset clears it for the
     * same reason.
     */
    private boolean callbackSet = false;
    /** device id → what the device said at login */
    private final HashMap<Long, NET_DVR_DEVICEINFO_V30> online = new HashMap<Long, NET_DVR_DEVICEINFO_V30>();
    /**
     * Ids of devices currently held through tryAcquire.
     */
    private final HashSet<Long> locked = new HashSet<Long>();

    public static synchronized DeviceStateManager getInstance() {
        if (instance == null) {
            instance = new DeviceStateManager();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
    }

    public synchronized boolean isOnline(Camera device) {
        // Online means a successful login is recorded here, not that the link is still up.
        return online.containsKey(device.getId());
    }

    /** Logs the device in; a refused login leaves it offline with the SDK's error reported. */
    public boolean login(Camera device) {
        HCNetSDK sdk = HCNetSDK.getInstance();
        synchronized (this) {
            if (!callbackSet) {
                // device link exceptions go to the voice talk listeners
                callbackSet = sdk.NET_DVR_SetExceptionCallBack(new ExceptionCallBack() {
                    public void fExceptionCallBack(int type, int userId, int handle) {
                        VoiceEventBus.getInstance().post(type, userId, handle);
                    }
                });
            }
        }
        // The blocking SDK login runs without holding the lock, so other calls on this manager are
        // not stalled meanwhile.
        NET_DVR_DEVICEINFO_V30 info = new NET_DVR_DEVICEINFO_V30();
        int userId = sdk.NET_DVR_Login_V30(device.getHost(), device.getPort(), device.getUserName(),
                device.getPassword(), info);
        synchronized (this) {
            // A negative user id means the login was refused. The active flag follows the outcome
            // either way, and any earlier online entry is dropped on refusal.
            device.setActive(userId >= 0);
            if (userId < 0) {
                online.remove(device.getId());
                ErrorReporter.getInstance().reportSdkError(sdk.NET_DVR_GetLastError());
                return false;
            }
            // This user id is what later SDK calls for the device use, such as compression reads
            // and logout.
            device.setUserId(userId);
            online.put(device.getId(), info);
        }
        return true;
    }

    /** Copies what the device told at login (serial, channels) into the Camera and stores it. */
    public void updateDeviceInfo(Camera device) {
        NET_DVR_DEVICEINFO_V30 info;
        synchronized (this) {
            // Only the map read is locked. The Camera update and the repository write happen
            // outside the lock.
            info = online.get(device.getId());
        }
        // Nothing happens for a device that was never logged in or has been reset since.
        if (info == null) {
            return;
        }
        // The SDK's fixed serial buffer is cut at its first NUL. An empty serial leaves the
        // Camera's serial unchanged.
        byte[] serial = ByteUtils.trim(info.sSerialNumber);
        if (serial != null) {
            device.setDeviceSerial(new String(serial));
        }
        // The SDK fields are signed bytes. Masking with 0xff reads them as 0 to 255, so a count of
        // 200 is not taken as -56.
        device.setChannels(info.byChanNum & 0xff, info.byStartChan & 0xff, info.byIPChanNum & 0xff,
                info.byStartDChan & 0xff);
        device.setAlarmOutCount(info.byAlarmOutPortNum & 0xff);
        DeviceRepository.getInstance().updateDevice(device);
    }

    /** Takes the device for exclusive use; false when someone holds it already. */
    public synchronized boolean tryAcquire(Camera device) {
        // HashSet.add returns false when the id is already present, which makes check and take a
        // single step under the lock.
        return locked.add(device.getId());
    }

    public synchronized void release(Camera device) {
        locked.remove(device.getId());
    }

    /**
     * The device SDK is cleaned up at logout: every login and lock is forgotten and the devices show
     * offline, so the next start logs them in afresh.
     */
    public void reset() {
        ArrayList devices = DeviceRepository.getInstance().getDevices();
        synchronized (this) {
            // Every known device is marked inactive. Logins are forgotten here without an SDK
            // logout.
            for (Object o : devices) {
                ((Camera) o).setActive(false);
            }
            online.clear();
            locked.clear();
            callbackSet = false;
        }
    }

    /** Logs the device out and removes it from the device list and the channel selection. */
    public boolean deleteDevice(Camera device) {
        synchronized (this) {
            device.setActive(false);
            // Logout is sent only when a login was recorded, using the user id kept from it.
            if (online.remove(device.getId()) != null) {
                HCNetSDK.getInstance().NET_DVR_Logout_V30(device.getUserId());
            }
            locked.remove(device.getId());
        }
        // A false return stops here, before the channel selection is touched. The logout and
        // unlock above have already happened.
        if (!DeviceRepository.getInstance().deleteDevice(device)) {
            return false;
        }
        // Live-view channels of the device are dropped only after the repository delete succeeded.
        MemoryChannelManager.getInstance().removeByDevice(device.getId());
        return true;
    }
}
