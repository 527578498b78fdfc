/*
 * Robolectric tests of the local device list and of each way to add a device: by hand, by QR code,
 * through Wi-Fi setup and by a LAN search. Each test opens the device page through RootActivity's
 * menu, taps a row of the add pop-up, and follows the started activities by rebuilding them from
 * their intents. Device work finishes after the click returns, so waitFor polls a condition while
 * idling the main looper, and results are read back from DeviceRepository. SimDevices.reload() and
 * TestStores.open() run before each test, and the QR text held in a system property is cleared
 * after it.
 */
package com.welvaren.cctv.ui.control.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.welvaren.cctv.R;
import com.welvaren.cctv.app.NetworkHelper;
import com.welvaren.cctv.data.device.DeviceRepository;
import com.welvaren.cctv.entity.Camera;
import com.welvaren.cctv.ui.control.channel.ChannelListActivityTest;
import com.welvaren.cctv.ui.control.channel.TestStores;
import com.welvaren.cctv.ui.control.devices.sadp.SADPDeviceListActivity;
import com.welvaren.cctv.ui.control.devices.wifi.WiFiDeviceSerialActivity;
import com.welvaren.cctv.ui.control.main.BaseFragment;
import com.welvaren.cctv.ui.control.main.RootActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import qrcamera.QrCamera;
import sim.SimDevices;

@RunWith(RobolectricTestRunner.class)
public class LocalDevicesTest {

    private RootActivity root;
    private ListView devices;

    @Before
    public void setUp() {
        // Called before each test, ahead of TestStores.open(), so every test starts from freshly
        // reloaded SimDevices.
        SimDevices.reload();
        TestStores.open();
    }

    @After
    public void tearDown() {
        // The QR text lives in a JVM-wide system property, so it is cleared after every test;
        // otherwise the next CaptureActivity would read the previous test's code.
        System.clearProperty(QrCamera.PROPERTY);
    }

    private void openDevices() {
        root = Robolectric.buildActivity(RootActivity.class).setup().get();
        root.getMenuController().switchTo(BaseFragment.LOCAL_DEVICE_MODE);
        root.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        // The list is looked up only after the fragment transaction is committed and the looper
        // idled, so the view exists in root.
        devices = (ListView) root.findViewById(R.id.local_device_listview);
    }

    /** Opens the add pop-up and taps the add method at this row of scan_list. */
    private <T extends Activity> T addBy(int row, Class<T> type) {
        // Rows of the add pop-up as the tests use them: 0 by hand, 1 QR code, 2 Wi-Fi setup, 3 LAN
        // search.
        root.findViewById(R.id.device_right_button).performClick();
        ((ListView) root.findViewById(R.id.lv_scanlist)).performItemClick(null, row, 0);
        return next(root, type);
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Polls up to 250 times, 20 ms apart, about 5 s in all, idling the main looper each round
        // so posted results are delivered. The check after the loop calls done once more, so a
        // condition that never turns true fails the test.
        for (int i = 0; i < 250 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    private static void fill(LocalDeviceInfoActivity info, String address, String password) {
        info.nameEdit.setText("Office NVR");
        // Each click on regModeText moves regMode on one step; clicking until IP_DOMAIN reaches
        // that mode whatever mode the screen opened in, before the address and port are typed.
        while (info.regMode != com.welvaren.cctv.common.model.RegMode.IP_DOMAIN)
            info.regModeText.performClick();
        info.addressEdit.setText(address);
        info.portEdit.setText("8000");
        info.userEdit.setText("admin");
        info.passwordEdit.setText(password);
    }

    @Test
    public void listShowsOpensAndDeletesDevicesOnLongPress() throws Exception {
        // One device named "Shop" with 4 channels is stored before the page opens, so the list
        // shows exactly one row.
        ChannelListActivityTest.addDevice("Shop", 4);
        openDevices();
        assertEquals(1, devices.getCount());

        devices.performItemClick(null, 0, 0);
        LocalDeviceInfoActivity info = next(root, LocalDeviceInfoActivity.class);
        // action 1 marks the info page as editing an existing device; addsADeviceByHand sees 0 for
        // a new one.
        assertEquals(1, info.action);
        assertEquals("Shop", info.nameEdit.getText().toString());

        devices.getOnItemLongClickListener().onItemLongClick(devices, null, 0, 0);
        // Item 0 of the long-press dialog deletes the device; the row disappears only when the
        // delete completes, so the test waits on the list before checking the repository.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        waitFor(() -> devices.getCount() == 0);
        assertEquals(0, DeviceRepository.getInstance().getDeviceCount());
    }

    @Test
    public void addsADeviceByHand() throws Exception {
        openDevices();
        final LocalDeviceInfoActivity info = addBy(0, LocalDeviceInfoActivity.class);
        assertEquals(0, info.action);
        fill(info, "127.0.0.1", "12345abc");
        info.rightButton.performClick();
        // The add completes after the click returns, and the page finishes only when it does.
        waitFor(() -> info.isFinishing());

        Camera nvr = (Camera) DeviceRepository.getInstance().getDevices().get(0);
        assertEquals("Office NVR", nvr.getName());
        // The channel count was never typed in, so the 8 comes from the device the add flow logged
        // in to.
        assertEquals(8, nvr.getChannelCount());
    }

    @Test
    public void addsTheDevicesOfAQrCode() throws Exception {
        // The QR text has two lines: a semicolon-separated device record and a line that is not
        // one. The result list must hold only the one parseable device.
        System.setProperty(QrCamera.PROPERTY, "Office NVR;0;127.0.0.1;8000;;admin;12345abc\nbroken line");
        openDevices();
        final CaptureActivity capture = addBy(1, CaptureActivity.class);
        waitFor(() -> capture.isFinishing());
        final ScanResultActivity result = next(capture, ScanResultActivity.class);
        ListView list = (ListView) result.findViewById(R.id.scan_result_list);
        assertEquals(1, list.getCount());

        // The row view built by the adapter is passed instead of null, so the click that selects
        // the device acts on a real row.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        result.findViewById(R.id.ll_scan_result_add).performClick();
        waitFor(() -> result.isFinishing());
        assertEquals(result.getString(R.string.kAddSucceed), ShadowToast.getTextOfLatestToast());
        assertEquals(8, ((Camera) DeviceRepository.getInstance().getDevices().get(0)).getChannelCount());
    }

    @Test
    public void aQrAddWhoseLoginFailsReportsTheError() throws Exception {
        System.setProperty(QrCamera.PROPERTY, "Office NVR;0;127.0.0.1;8000;;admin;wrong");
        // CaptureActivity is built straight from this intent with the device-info scan type,
        // skipping the device page; the QR password is wrong, so the login fails.
        Intent intent = new Intent().putExtra("scan_device_qrcode_type", "scan_device_info");
        final CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
        waitFor(() -> capture.isFinishing());
        final ScanResultActivity result = next(capture, ScanResultActivity.class);
        ListView list = (ListView) result.findViewById(R.id.scan_result_list);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        result.findViewById(R.id.ll_scan_result_add).performClick();
        waitFor(() -> result.isFinishing());
        // The page still finishes, but the latest toast must be something other than the success
        // message.
        assertTrue(!result.getString(R.string.kAddSucceed).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void addsADeviceThroughWifiSetup() throws Exception {
        openDevices();
        final WiFiDeviceSerialActivity wifi = addBy(2, WiFiDeviceSerialActivity.class);
        ((EditText) wifi.findViewById(R.id.wifi_serial_edit)).setText("512345682");
        ((EditText) wifi.findViewById(R.id.wifi_ssid_edit)).setText("Home");
        ((EditText) wifi.findViewById(R.id.wifi_password_edit)).setText("secret");
        // Starting setup finishes the Wi-Fi page and opens the info page with the found device's
        // address already filled in, so only the user name and password are typed.
        wifi.findViewById(R.id.wifi_start_button).performClick();
        waitFor(() -> wifi.isFinishing());

        final LocalDeviceInfoActivity info = next(wifi, LocalDeviceInfoActivity.class);
        assertEquals("127.0.0.5", info.addressEdit.getText().toString());
        info.userEdit.setText("admin");
        info.passwordEdit.setText("wifi1234");
        info.rightButton.performClick();
        waitFor(() -> info.isFinishing());
        assertEquals(1, ((Camera) DeviceRepository.getInstance().getDevices().get(0)).getChannelCount());
    }

    @Test
    public void activatesAndAddsADeviceFoundOnTheLan() throws Exception {
        openDevices();
        root.findViewById(R.id.device_right_button).performClick();
        ((ListView) root.findViewById(R.id.lv_scanlist)).performItemClick(null, 3, 0);
        // With no active network, the LAN row shows the not-on-LAN toast and starts nothing, so
        // addBy cannot be used for this first tap.
        assertEquals(root.getString(R.string.kIsNotLAN), ShadowToast.getTextOfLatestToast());

        ConnectivityManager cm = NetworkHelper.getInstance().getConnectivityManager();
        // A connected Wi-Fi network is made active, which lets the same row open the LAN device
        // list.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        final SADPDeviceListActivity lan = addBy(3, SADPDeviceListActivity.class);
        final ListView list = (ListView) lan.findViewById(R.id.sadp_device_listview);
        // Waits until the search lists at least four devices, then walks to the row whose text
        // starts with that serial; the walk relies on that row being present.
        waitFor(() -> list.getCount() >= 4);
        int fresh = 0;
        while (!list.getItemAtPosition(fresh).toString().startsWith("512345681"))
            fresh++;

        list.performItemClick(null, fresh, 0);
        // Tapping the inactive device opens activation, which finishes once the matching passwords
        // are confirmed.
        final ActivateDeviceActivity activate = next(lan, ActivateDeviceActivity.class);
        activate.passwordEdit.setText("Start123");
        activate.confirmEdit.setText("Start123");
        activate.findViewById(R.id.activate_ok_button).performClick();
        waitFor(() -> activate.isFinishing());

        // fresh changes in the loop above, so this effectively final copy is the one the lambda
        // can capture.
        final int row = fresh;
        // The row's text must end with the activated label before the second tap, which then opens
        // the info page with the device's address filled in.
        waitFor(() -> list.getItemAtPosition(row).toString().endsWith(lan.getString(R.string.kActivated)));
        list.performItemClick(null, fresh, 0);
        LocalDeviceInfoActivity info = next(lan, LocalDeviceInfoActivity.class);
        assertEquals("127.0.0.4", info.addressEdit.getText().toString());
    }
}
