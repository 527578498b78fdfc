/*
 * Exercises RootActivity under Robolectric. It covers the notification hand-off from
 * LoadingActivity, menu switching between the live view and other screens, the logout prompt on
 * back, the alarm badge, and the landscape bar that hides on a timer. setUp builds a fresh,
 * resumed activity before each test and idles the main looper. The controller is kept so tests can
 * drive lifecycle and configuration changes on that same instance.
 */
package com.welvaren.cctv.ui.control.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.welvaren.cctv.R;
import com.welvaren.cctv.core.config.ConfigManager;
import com.welvaren.cctv.entity.RecordFile;
import com.welvaren.cctv.ui.component.NumberIndicatorsView;
import com.welvaren.cctv.ui.component.SlidingPaneLayout;
import com.welvaren.cctv.ui.control.devices.LocalDeviceListFragment;
import com.welvaren.cctv.ui.control.liveview.LiveViewFragment;
import com.welvaren.cctv.ui.control.loading.LoadingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RootActivityTest {
    /**
     * Kept so tests can pause, stop, restart, destroy or reconfigure the activity it built.
     */
    private ActivityController<RootActivity> controller;
    private RootActivity activity;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(RootActivity.class).setup();
        activity = controller.get();
        // Runs tasks posted during setup so the fragments exist when a test starts.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void notificationIntentReachesRootActivityWithItsExtras() {
        // These extras mimic a notification's intent, and LoadingActivity must copy them onto the
        // intent it starts.
        Intent notification = new Intent().putExtra("is_from_notification", true)
                .putExtra("notification_device_serial", "DS-1").putExtra("switch_to_fragment", BaseFragment.LOCAL_DEVICE_MODE);
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, notification).setup().get();
        Intent next = shadowOf(loading).getNextStartedActivity();
        assertTrue(loading.isFinishing());
        assertEquals("DS-1", next.getStringExtra("notification_device_serial"));
        // The running activity is paused and stopped, then given the new intent on restart, as
        // when an existing task is brought forward.
        controller.pause().stop();
        controller.newIntent(next).restart().start().resume();
        ShadowLooper.idleMainLooper();
        // The mode is read from the static BaseFragment.currentMode, which all fragments share.
        assertEquals(BaseFragment.LOCAL_DEVICE_MODE, BaseFragment.currentMode);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("other_fragment") instanceof LocalDeviceListFragment);
    }

    @Test
    public void menuOpensClosesAndSwitchesScreensPausingLiveView() {
        SlidingPaneLayout pane = (SlidingPaneLayout) activity.findViewById(R.id.sliding_pane_layout);
        ListView list = (ListView) activity.findViewById(R.id.menu_control_list);
        // The menu has five entries. The asserts after the click show that index 2 opens
        // LocalDeviceListFragment.
        assertEquals(5, list.getAdapter().getCount());
        activity.findViewById(R.id.sliding_left_button).performClick();
        assertTrue(pane.isOpen());
        assertTrue(list.isEnabled());
        shadowOf(list).performItemClick(2);
        ShadowLooper.idleMainLooper();
        assertFalse(pane.isOpen());
        LiveViewFragment live = (LiveViewFragment) activity.getSupportFragmentManager().findFragmentByTag("liveview_fragment");
        // The live view is only hidden, not removed, so switching back shows the same fragment
        // instance while other_fragment is removed.
        assertTrue(live.isHidden());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("other_fragment") instanceof LocalDeviceListFragment);
        activity.getMenuController().switchTo(BaseFragment.LIVE_VIEW_MODE);
        ShadowLooper.idleMainLooper();
        assertFalse(live.isHidden());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("other_fragment"));
    }

    @Test
    public void backAsksToLogOutAndConfirmingClosesTheApp() {
        // onKeyDown returns true, meaning back is consumed and opens a dialog instead of leaving.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Finishing follows the confirmation only later, so the test idles and sleeps up to 50
        // times 100 ms, about five seconds.
        for (int i = 0; i < 50 && !activity.isFinishing(); i++) {
            ShadowLooper.idleMainLooper();
            try { Thread.sleep(100); } catch (InterruptedException e) { }
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void badgeShowsStoredAlarmCount() {
        NumberIndicatorsView badge = (NumberIndicatorsView) activity.findViewById(R.id.menu_indicators);
        // ConfigManager is a singleton whose count may carry over from other tests, so the badge
        // is checked against the value before plus one.
        int before = ConfigManager.getInstance().getCount();
        ConfigManager.getInstance().handleRecord(new RecordFile());
        ShadowLooper.idleMainLooper();
        assertEquals(String.valueOf(before + 1), badge.getText().toString());
        assertEquals(android.view.View.VISIBLE, badge.getVisibility());

        controller.pause().stop().destroy(); // a closed screen no longer follows the count
        // After destroy, the badge keeps its old text, before plus one, while the stored count
        // grows.
        ConfigManager.getInstance().handleRecord(new RecordFile());
        ShadowLooper.idleMainLooper();
        assertEquals(String.valueOf(before + 1), badge.getText().toString());
    }

    /**
     * Sends one touch event of the given action at the centre of the view in window coordinates.
     * For example, a 100 by 50 view at 10,20 is touched at 60,45. Each call takes its own
     * timestamp.
     */
    private void touch(View on, int action) {
        int[] at = new int[2];
        on.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, action, at[0] + on.getWidth() / 2f, at[1] + on.getHeight() / 2f, 0));
    }

    @Test
    public void landscapeBarsHideAfterAWhileAndATouchBringsThemBack() {
        // Applies landscape qualifiers to the same controller. The activity then hides the main
        // container and shows the fullscreen bar.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        ShadowLooper.idleMainLooper();
        View bar = activity.findViewById(R.id.liveview_fullscreen_bar);
        View picture = ((LiveViewFragment) activity.getSupportFragmentManager().findFragmentByTag("liveview_fragment"))
                .getWindowContainer().getCurrentWindow().getWindowView().getSurfaceView();
        assertEquals(View.GONE, activity.getMainContainer().getVisibility());
        assertEquals(View.VISIBLE, bar.getVisibility());
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        // The touch comes 4 s after the bar appears. The bar is still visible 4 s after the touch
        // and is gone 2 s later, 10 s after it first appeared.
        touch(picture, MotionEvent.ACTION_DOWN);
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, bar.getVisibility());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(View.GONE, bar.getVisibility());
        // With the bar hidden, a full down and up on the picture brings it back within one second.
        touch(picture, MotionEvent.ACTION_DOWN);
        touch(picture, MotionEvent.ACTION_UP);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, bar.getVisibility());
    }
}
