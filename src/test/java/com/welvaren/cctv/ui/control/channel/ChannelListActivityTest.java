/*
 * Drives ChannelListActivity under Robolectric, with devices written straight into
 * DeviceRepository. The tests cover bulk selection and its cap, picking one channel for one
 * window, saving and deleting favourites through dialogs, leaving out a favourite whose device is
 * gone, listing cloud devices while signed in, and pull-to-refresh. Each test opens fresh stores
 * and sets up RootActivity first, then reads the activity's channelGroups, ezvizGroups and
 * channelListView fields directly. Work posted to the main looper runs only when the test idles
 * the looper, so checks after dialogs and session changes follow an idle call.
 */
package com.welvaren.cctv.ui.control.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.welvaren.cctv.R;
import com.welvaren.cctv.business.ezviz.EzvizSession;
import com.welvaren.cctv.channel.memory.MemoryChannelManager;
import com.welvaren.cctv.data.device.DeviceRepository;
import com.welvaren.cctv.data.favorite.FavoriteManager;
import com.welvaren.cctv.database.DatabaseManager;
import com.welvaren.cctv.entity.Camera;
import com.welvaren.cctv.entity.MemoryChannel;
import com.welvaren.cctv.ui.control.main.RootActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChannelListActivityTest {

    /**
     * Adds a camera with the given channel count and no user or password. Its host's last octet is
     * the current device count plus one, so the first device gets 1 and the second gets 2, keeping
     * hosts distinct.
     */
    public static Camera addDevice(String name, int channels) {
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

    /**
     * setup creates, starts and resumes the activity with the given intent, and the running
     * activity is returned.
     */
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

        // Checking group 0, which has 20 channels, leaves only 16 selected.
        activity.onCheckChanged(true, 0, 2);
        assertEquals(16, activity.countSelected());
        ExpandableListView list = activity.channelListView;
        list.expandGroup(1);
        // Group 1 must be expanded before its child has a flat list position. Clicking child 0
        // there keeps the count at 16 and shows the too-many-channels toast.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0)), 0);
        assertEquals(16, activity.countSelected());
        assertEquals(activity.getString(R.string.kSelectTooManyChannels), ShadowToast.getTextOfLatestToast());

        // Starting live view finishes the activity with result code 222 and writes the 16 channels
        // to MemoryChannelManager. A reopened list shows them already checked.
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
        // With selected_window_index 3, a single click on child 1 of the Door device finishes at
        // once with result 444.
        ChannelListActivity activity = open(new Intent().putExtra("selected_window_index", 3));
        ExpandableListView list = activity.channelListView;
        list.expandGroup(0);
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 1)), 0);

        assertEquals(444, shadowOf(activity).getResultCode());
        // The returned MemoryChannel has channel number 2 for child position 1, and its sort order
        // equals the window index, 3.
        MemoryChannel picked = shadowOf(activity).getResultIntent().getParcelableExtra("selected_channel");
        assertEquals(door.getId(), picked.getDeviceId());
        assertEquals(2, picked.getChannelNo());
        assertEquals(3, picked.getSortOrder());
    }

    /**
     * Opens the add-favourite dialog, types the name and presses OK. The main looper is then idled
     * so the save and the list refresh run.
     */
    private static void saveFavorite(ChannelListActivity activity, String name) {
        activity.findViewById(R.id.favorite_add_imageview).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.channel_favorite_nameedit)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void favoritesAreSavedUnderANameListedAndDeleted() {
        addDevice("Door", 2);
        ChannelListActivity activity = open(new Intent());
        activity.onCheckChanged(true, 0, 2);

        // A name of only a space is refused with the empty-name toast, and nothing is saved.
        saveFavorite(activity, " ");
        assertEquals(activity.getString(R.string.kFavoriteNameEmpty), ShadowToast.getTextOfLatestToast());
        assertEquals(0, FavoriteManager.getInstance().getGroups().size());

        // The saved favourite becomes group 0, ahead of the device. A reopened list shows it with
        // its 2 channels.
        saveFavorite(activity, "Home");
        assertEquals(1, FavoriteManager.getInstance().getGroups().size());
        assertEquals("Home", ((ChannelBase) activity.channelGroups.get(0)).getLabel());

        activity = open(new Intent());
        assertEquals(2, activity.channelGroups.size());
        ChannelBase favorite = (ChannelBase) activity.channelGroups.get(0);
        assertTrue(favorite.isFavorite());
        assertEquals(2, favorite.getCount());

        ExpandableListView list = activity.channelListView;
        // A long press on flat position 0, the favourite, opens a confirm dialog. OK deletes the
        // favourite from the store and from the shown groups.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, FavoriteManager.getInstance().getGroups().size());
        assertEquals(1, activity.channelGroups.size());
    }

    @Test
    public void aFavoriteOfADeletedDeviceIsLeftOut() {
        Camera door = addDevice("Door", 2);
        ChannelListActivity activity = open(new Intent());
        activity.onCheckChanged(true, 0, 2);
        saveFavorite(activity, "Home");
        // The device's row goes, its favorite entries stay.
        DatabaseManager.getInstance().removeDeviceGroup(door.getId());
        // The reload makes the list read the stores again without the device's row.
        TestStores.restart();

        activity = open(new Intent());
        // No group is shown: the device is gone, and the favourite that points at it is left out
        // too.
        assertEquals(0, activity.channelGroups.size());
    }

    @Test
    public void ezvizDevicesAreListedWhileSignedIn() {
        ChannelListActivity activity = open(new Intent());
        // Signing in posts the cloud devices to the main looper. After idling, two cloud groups
        // appear, the first labelled Front door, and signing out empties the list after the next
        // idle.
        assertTrue(EzvizSession.getInstance().login("user@example.com", "secret"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, activity.ezvizGroups.size());
        assertEquals("Front door", ((ChannelBase) activity.channelGroups.get(0)).getLabel());
        EzvizSession.getInstance().setLoggedIn(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, activity.channelGroups.size());
    }

    @Test
    public void pullToRefreshLogsInDevicesWithoutChannels() throws Exception {
        ChannelListActivity activity = open(new Intent());
        Camera nvr = new Camera();
        nvr.setName("Office NVR");
        nvr.setIpAddress("127.0.0.1");
        nvr.setPort(8000);
        nvr.setUserName("admin");
        nvr.setPassword("12345abc");
        ArrayList list = new ArrayList();
        list.add(nvr);
        // The NVR is stored without channels, so the open list still shows no group.
        DeviceRepository.getInstance().addDevices(list);
        assertEquals(0, activity.channelGroups.size());

        long t = SystemClock.uptimeMillis();
        // A down at y 10 and an up at y 400, 300 ms later, make a downward pull that starts the
        // refresh.
        activity.channelListView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        activity.channelListView.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 10, 400, 0));
        // Polls up to 100 times, sleeping 20 ms and idling the main looper each round, for about
        // two seconds at most until a group appears. The logged-in NVR then lists 8 channels.
        for (int i = 0; i < 100 && activity.channelGroups.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, activity.channelGroups.size());
        assertEquals(8, ((ChannelBase) activity.channelGroups.get(0)).getCount());
    }
}
