/*
 * Robolectric tests of the DeviceStateManager singleton working on cameras stored through
 * DeviceRepository. The first test follows one device through login, online and active state,
 * reading device info, the exclusive acquire and release guard, and deletion. The second shows
 * that a wrong password makes login fail, leaving the device offline with an error code, and that
 * the channel list then draws that device's group and channel disabled. Both tests begin with
 * store, and the manager and repository are shared singletons, so state set by one call carries
 * into the next.
 */
package com.welvaren.cctv.business.wificonfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.welvaren.cctv.R;
import com.welvaren.cctv.common.error.ErrorReporter;
import com.welvaren.cctv.common.model.RegMode;
import com.welvaren.cctv.data.device.DeviceRepository;
import com.welvaren.cctv.entity.Camera;
import com.welvaren.cctv.ui.control.channel.ChannelListActivity;
import com.welvaren.cctv.ui.control.main.RootActivity;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceStateManagerTest {

    /**
     * Builds a camera registered by IP or domain on port 8000 with user admin, and saves it as a
     * one-element list. addDevices returns the devices it accepted, so the first element is the
     * stored camera that the test then works on.
     */
    private Camera store(String name, String ip, String password) {
        Camera camera = new Camera();
        camera.setName(name);
        camera.setRegMode(RegMode.IP_DOMAIN);
        camera.setIpAddress(ip);
        camera.setPort(8000);
        camera.setUserName("admin");
        camera.setPassword(password);
        ArrayList list = new ArrayList();
        list.add(camera);
        return (Camera) DeviceRepository.getInstance().addDevices(list).get(0);
    }

    @Test
    public void deviceLogsInGoesOnlineAndIsDeleted() {
        DeviceStateManager manager = DeviceStateManager.getInstance();
        Camera dvr = store("Shop DVR", "127.0.0.2", "hik12345");
        assertTrue(manager.login(dvr));
        assertTrue(manager.isOnline(dvr) && dvr.isActive());
        // A successful login leaves a user id of zero or more on the camera.
        assertTrue(dvr.getUserId() >= 0);
        // updateDeviceInfo fills in the serial and the channel count, and the repository's copy
        // then reports 4 channels.
        manager.updateDeviceInfo(dvr);
        assertEquals("DS-7204HGHI0120160101CCWR512345679", dvr.getDeviceSerial());
        assertEquals(4, DeviceRepository.getInstance().getDevice(dvr.getId()).getChannelCount());

        // tryAcquire is exclusive per device: a second call fails until release, after which it
        // succeeds again.
        assertTrue(manager.tryAcquire(dvr));
        assertFalse(manager.tryAcquire(dvr));
        manager.release(dvr);
        assertTrue(manager.tryAcquire(dvr));

        // Deleting through the manager also takes the device offline and inactive, and leaves the
        // repository empty.
        assertTrue(manager.deleteDevice(dvr));
        assertFalse(manager.isOnline(dvr) || dvr.isActive());
        assertEquals(0, DeviceRepository.getInstance().getDeviceCount());
    }

    @Test
    public void wrongPasswordIsRefusedWithSdkError() {
        Camera nvr = store("Office NVR", "127.0.0.1", "12345abc");
        assertTrue(DeviceStateManager.getInstance().login(nvr));
        DeviceStateManager.getInstance().updateDeviceInfo(nvr);
        // Only the stored password changes, yet the next login is refused, the device ends offline
        // and inactive, and the reporter's last error code is 1.
        nvr.setPassword("wrong");
        assertFalse(DeviceStateManager.getInstance().login(nvr));
        assertFalse(DeviceStateManager.getInstance().isOnline(nvr) || nvr.isActive());
        assertEquals(1, ErrorReporter.getInstance().getLastErrorCode());
        // the channel list shows the offline device's group and channels disabled
        Robolectric.buildActivity(RootActivity.class).setup();
        // RootActivity is set up before the channel list opens. Group 0 and its child 0 belong to
        // the refused device, and their name views come back disabled.
        ExpandableListView list = Robolectric.buildActivity(ChannelListActivity.class).setup().get().channelListView;
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // Passing a null convertView makes the adapter inflate fresh views for the check.
        assertFalse(adapter.getGroupView(0, true, null, list).findViewById(R.id.channel_group_name).isEnabled());
        assertFalse(adapter.getChildView(0, 0, false, null, list).findViewById(R.id.channel_child_name).isEnabled());
    }
}
