/*
 * Runs LoadingActivity through its launcher paths under Robolectric and follows it into
 * RootActivity. launch builds the loading screen, takes the intent it started and builds
 * RootActivity from that intent, so each test sees the same hand-off the app makes. idleUntil
 * polls conditions that only come true after real time passes. Singletons such as SystemConfig,
 * DeviceRepository, MemoryChannelManager and EzvizSession are set before a launch and read by the
 * screens it opens, and their state carries over between tests in one process.
 */
package com.welvaren.cctv.ui.control.loading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.EditText;

import com.welvaren.cctv.R;
import com.welvaren.cctv.app.settings.SystemConfig;
import com.welvaren.cctv.business.ezviz.EzvizSession;
import com.welvaren.cctv.business.state.EzvizState;
import com.welvaren.cctv.channel.memory.MemoryChannelManager;
import com.welvaren.cctv.common.error.ErrorReporter;
import com.welvaren.cctv.data.device.DeviceRepository;
import com.welvaren.cctv.entity.Camera;
import com.welvaren.cctv.entity.MemoryChannel;
import com.welvaren.cctv.ui.control.liveview.LiveViewFragment;
import com.welvaren.cctv.ui.control.liveview.LiveViewFragmentTest;
import com.welvaren.cctv.ui.control.liveview.PlayState;
import com.welvaren.cctv.ui.control.main.RootActivity;
import com.welvaren.cctv.ui.control.playback.PlaybackFragment;
import com.welvaren.cctv.ui.control.playback.PlaybackFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** The start from the launcher: password protection, a new start after logout, the stored Ezviz account. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LiveViewFragmentTest.ValidSurfaceShadow.class)
public class LoadingActivityTest {

    /**
     * Returns the RootActivity built from whatever intent LoadingActivity started.
     */
    private static RootActivity launch() {
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        RootActivity root = Robolectric.buildActivity(RootActivity.class, shadowOf(loading).getNextStartedActivity()).setup().get();
        // Idling once runs the tasks posted during setup, so the caller finds the fragments in
        // place.
        ShadowLooper.idleMainLooper();
        return root;
    }

    private static void idleUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        // The loop runs up to 100 rounds of idling the main looper and sleeping 50 ms, about five
        // seconds, and stops as soon as done returns true. The final assert fails the test if the
        // condition is still false, and any exception from done propagates.
        for (int i = 0; i < 100 && !done.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(done.call());
    }

    @Test
    public void storedPasswordIsAskedAndOnlyTheRightOneOpensTheMainScreen() {
        // A stored password makes LoadingActivity ask for it in a dialog before starting anything.
        SystemConfig.getInstance().setPassword("1234");
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The cast shows that the dialog's custom view is the EditText itself.
        EditText field = (EditText) shadowOf(dialog).getView();
        field.setText("123");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A wrong entry only shows the kPasswordError toast and starts nothing, and the same
        // dialog is then used for the second try.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.kPasswordError), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(loading).getNextStartedActivity());
        field.setText("1234");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(RootActivity.class.getName(), shadowOf(loading).getNextStartedActivity().getComponent().getClassName());
        assertTrue(loading.isFinishing());

        // This second launch uses the same stored password. Cancelling the dialog instead of
        // answering finishes the loading screen without starting the main screen.
        loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        ShadowDialog.getLatestDialog().cancel();
        ShadowLooper.idleMainLooper();
        assertTrue(loading.isFinishing());
        assertNull(shadowOf(loading).getNextStartedActivity());
    }

    @Test
    public void afterLogoutTheLauncherStartsTheSdkAgainAndTheChosenChannelsPlay() throws Exception {
        Camera camera = new Camera();
        camera.setName("Shop DVR");
        camera.setIpAddress("127.0.0.2");
        camera.setUserName("admin");
        camera.setPassword("hik12345");
        camera.setChannels(4, 1, 0, 33);
        ArrayList list = new ArrayList();
        list.add(camera);
        DeviceRepository.getInstance().addDevices(list);
        // The memory channel list is a shared singleton, so it is emptied before storing the one
        // channel of this camera that each launch should play.
        MemoryChannelManager.getInstance().clearAll();
        MemoryChannelManager.getInstance().addChannel(new MemoryChannel(0, camera.getId(), null, 1, 0, 0));
        // The test runs two rounds: the second launch follows the first one's logout in the same
        // process, so it checks that everything starts again.
        for (int start = 0; start < 2; start++) {
            final RootActivity root = launch();
            LiveViewFragment live = (LiveViewFragment) root.getSupportFragmentManager().findFragmentByTag("liveview_fragment");
            // Blocks, through the LiveViewFragmentTest helper, until the first live-view window is
            // playing.
            LiveViewFragmentTest.waitPlaying(live.getWindowContainer().getWindows().get(0));
            // Back opens the logout prompt, and its positive button confirms. The finish happens
            // later, so it is polled.
            root.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idleUntil(() -> root.isFinishing());
        }
    }

    @Test
    public void storedEzvizAccountSignsInAtStartAndItsDevicesPlayBack() throws Exception {
        // With auto login on, the stored account is signed in during launch. The first password is
        // refused, so the test waits for the toast showing error 10001's description and finds the
        // session still logged out.
        SystemConfig.getInstance().setSp7AccountAutoLogin(true);
        SystemConfig.getInstance().setSp7Account("user@example.com", "wrong");
        launch();
        String refused = ErrorReporter.getInstance().getErrorDescription(10001);
        idleUntil(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(EzvizState.EZVIZ_LOGOUT, EzvizSession.getInstance().getState());

        // The second launch uses the accepted password and waits for EZVIZ_LOGIN, after which the
        // picker lists the account's devices, among them the Front door group.
        SystemConfig.getInstance().setSp7Account("user@example.com", "secret");
        RootActivity root = launch();
        idleUntil(() -> EzvizSession.getInstance().getState() == EzvizState.EZVIZ_LOGIN);
        PlaybackFragment fragment = PlaybackFragmentTest.pickAndPlay(root, "Front door");
        assertEquals(PlayState.PLAYING, fragment.getCurrentWindow().getPlayState());
        // Stops the player that pickAndPlay started.
        fragment.getPlaybackController().stop();
    }
}
