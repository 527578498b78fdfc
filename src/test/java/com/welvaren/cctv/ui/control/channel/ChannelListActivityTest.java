package com.welvaren.cctv.ui.control.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListView;

import com.welvaren.cctv.R;
import com.welvaren.cctv.channel.memory.MemoryChannelManager;
import com.welvaren.cctv.data.device.DeviceRepository;
import com.welvaren.cctv.entity.Camera;
import com.welvaren.cctv.entity.MemoryChannel;
import com.welvaren.cctv.ui.control.main.RootActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChannelListActivityTest {

    static Camera addDevice(String name, int channels) {
        Camera camera = new Camera();
        camera.setName(name);
        camera.setIpAddress("127.0.0." + (DeviceRepository.getInstance().getDeviceCount() + 1));
        camera.setPort(8000);
        camera.setChannels(channels, 1, 0, 33);
        ArrayList list = new ArrayList();
        list.add(camera);
        DeviceRepository.getInstance().addDevices(list);
        return camera;
    }

    @Before
    public void setUp() {
        TestStores.open();
        Robolectric.buildActivity(RootActivity.class).setup();
    }

    private ChannelListActivity open(Intent intent) {
        return Robolectric.buildActivity(ChannelListActivity.class, intent).setup().get();
    }

    @Test
    public void selectsUpToSixteenChannelsAndReturnsThemToLiveView() {
        addDevice("Shop", 20);
        addDevice("Door", 2);
        ChannelListActivity activity = open(new Intent());
        assertEquals(2, activity.channelGroups.size());
        assertEquals(20, ((ChannelBase) activity.channelGroups.get(0)).getCount());

        activity.onCheckChanged(true, 0, 2);
        assertEquals(16, activity.countSelected());
        ExpandableListView list = activity.channelListView;
        list.expandGroup(1);
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0)), 0);
        assertEquals(16, activity.countSelected());
        assertEquals(activity.getString(R.string.kSelectTooManyChannels), ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.start_liveview).performClick();
        assertEquals(222, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        assertEquals(16, MemoryChannelManager.getInstance().getChannels().size());

        // Opened again, the stored selection is checked.
        assertEquals(16, open(new Intent()).countSelected());
    }

    @Test
    public void picksOneChannelForOneWindow() {
        Camera door = addDevice("Door", 2);
        ChannelListActivity activity = open(new Intent().putExtra("selected_window_index", 3));
        ExpandableListView list = activity.channelListView;
        list.expandGroup(0);
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 1)), 0);

        assertEquals(444, shadowOf(activity).getResultCode());
        MemoryChannel picked = shadowOf(activity).getResultIntent().getParcelableExtra("selected_channel");
        assertEquals(door.getId(), picked.getEndTime());
        assertEquals(2, picked.getMode());
        assertEquals(3, picked.getSortOrder());
    }
}
