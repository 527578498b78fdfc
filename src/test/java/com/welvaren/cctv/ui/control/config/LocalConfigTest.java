/*
 * Robolectric tests that drive the local settings page as a user does. Each test builds
 * RootActivity, switches its menu to the settings mode and clicks rows, then follows each started
 * activity by rebuilding it from the captured intent. Results are read from the app's singletons
 * (SystemConfig, SettingsManager, TrafficStatistics), from toasts and from view text.
 * TestStores.open() runs before any activity is built, and openSettings() must run before any view
 * lookup on root.
 */
package com.welvaren.cctv.ui.control.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welvaren.cctv.R;
import com.welvaren.cctv.app.settings.SystemConfig;
import com.welvaren.cctv.business.decode.SettingsManager;
import com.welvaren.cctv.business.traffic.TrafficStatistics;
import com.welvaren.cctv.ui.control.channel.TestStores;
import com.welvaren.cctv.ui.control.loading.country.model.CountryItem;
import com.welvaren.cctv.ui.control.main.BaseFragment;
import com.welvaren.cctv.ui.control.main.RootActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LocalConfigTest {

    private RootActivity root;

    @Before
    public void setUp() {
        // Runs before every test and ahead of openSettings(), so each activity built afterwards
        // works against the stores TestStores opens.
        TestStores.open();
    }

    /** Opens the settings page through the menu, as the app does. */
    private void openSettings() {
        root = Robolectric.buildActivity(RootActivity.class).setup().get();
        root.getMenuController().switchTo(BaseFragment.LOCAL_CONFIG_MODE);
        // The pending menu transaction is committed and the main looper idled so the settings
        // fragment's views are in root before the tests look up its ids.
        root.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks a view and starts the activity it asked for. */
    private static <T extends Activity> T follow(Activity from, View view, Class<T> type) {
        view.performClick();
        // getNextStartedActivity takes the oldest intent off the shadow's queue, so two follows
        // from the same activity return the activities in the order they were started.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static void save(PasswordEditActivity edit, EditText a, String p, EditText b, String q) {
        a.setText(p);
        // The switch-off form fills only one field, so callers pass null for b and only a is set
        // before the save click.
        if (b != null)
            b.setText(q);
        edit.rightButton.performClick();
    }

    @Test
    public void passwordIsSetChangedAndSwitchedOff() {
        openSettings();
        PasswordConfigActivity config = follow(root, root.findViewById(R.id.password_config_layout), PasswordConfigActivity.class);
        assertFalse(config.passwordEnabled);

        PasswordEditActivity edit = follow(config, config.switchImage, PasswordEditActivity.class);
        // A mismatched confirmation leaves the page open with the not-match toast; only the
        // second, matching save finishes it and stores the password.
        save(edit, edit.password, "1234", edit.confirmPassword, "12345");
        assertEquals(edit.getString(R.string.kPasswordNotMatch), ShadowToast.getTextOfLatestToast());
        save(edit, edit.password, "1234", edit.confirmPassword, "1234");
        assertTrue(edit.isFinishing());
        assertEquals("1234", SystemConfig.getInstance().getPassword());

        // A new PasswordConfigActivity is built rather than reusing the first, and it must now
        // report passwordEnabled because a password is stored.
        config = Robolectric.buildActivity(PasswordConfigActivity.class).setup().get();
        assertTrue(config.passwordEnabled);
        edit = follow(config, config.findViewById(R.id.password_modify_layout), PasswordEditActivity.class);
        // newPassword keeps "5678" across both saves and only the old password changes, from wrong
        // to right, so the kPasswordError toast comes from the old-password check alone.
        edit.newPassword.setText("5678");
        save(edit, edit.oldPassword, "0000", edit.confirmPassword, "5678");
        assertEquals(edit.getString(R.string.kPasswordError), ShadowToast.getTextOfLatestToast());
        save(edit, edit.oldPassword, "1234", edit.confirmPassword, "5678");
        assertEquals("5678", SystemConfig.getInstance().getPassword());

        edit = follow(config, config.switchImage, PasswordEditActivity.class);
        // With a password set, the same switch opens the edit page again; confirming the current
        // password alone clears the stored value to an empty string.
        save(edit, edit.password, "5678", null, null);
        assertTrue(edit.isFinishing());
        assertEquals("", SystemConfig.getInstance().getPassword());
    }

    @Test
    public void hardDecodeSwitchFlipsTheSetting() {
        openSettings();
        // Each click toggles hard decoding, so the test expects it off at the start: the first
        // click turns it on, the second turns it back off.
        root.findViewById(R.id.hard_decode_switch_imageview).performClick();
        assertTrue(SettingsManager.getInstance().isEnabled());
        root.findViewById(R.id.hard_decode_switch_imageview).performClick();
        assertFalse(SettingsManager.getInstance().isEnabled());
    }

    @Test
    public void dataStatisticsShowAndClearTheCounters() {
        TrafficStatistics.getInstance().refresh();
        // 3 * 1024 * 1024 = 3,145,728 bytes, which the statistics page must show as "3.00MB", a
        // 1024-based unit with two decimals.
        TrafficStatistics.getInstance().record(3 * 1024 * 1024);
        openSettings();
        DataStatisticsActivity stats = follow(root, root.findViewById(R.id.data_statistics_layout), DataStatisticsActivity.class);
        // The recorded bytes count as Wi-Fi or mobile traffic depending on the network
        // TrafficStatistics sees, so the test reads whichever today counter is non-zero.
        TextView today = (TextView) stats.findViewById(TrafficStatistics.getInstance().getWifiTodayFlow() > 0
                ? R.id.wifi_today_flow_textview : R.id.network_today_flow_textview);
        assertEquals("3.00MB", today.getText().toString());

        View clear = stats.findViewById(R.id.clear_data_textview);
        // Clear is enabled only while there is traffic to clear; after the click the counter reads
        // "0B" and the button is disabled.
        assertTrue(clear.isEnabled());
        clear.performClick();
        assertEquals("0B", today.getText().toString());
        assertFalse(clear.isEnabled());
    }

    @Test
    public void aboutShowsTheAppAndHelpShowsTheBundledPage() {
        openSettings();
        AboutActivity about = follow(root, root.findViewById(R.id.about_layout), AboutActivity.class);
        assertEquals(about.getString(R.string.app_name), ((TextView) about.findViewById(R.id.about_app_name)).getText().toString());
        assertTrue(((TextView) about.findViewById(R.id.about_version_text)).getText().toString().startsWith("Version "));

        // The about intent was already taken off root's queue, so this follow gets the help
        // intent, which must load the bundled English help page from the app's assets.
        HelpActivity help = follow(root, root.findViewById(R.id.help_layout), HelpActivity.class);
        assertEquals("file:///android_asset/help/help_en.html", shadowOf(help.webView).getLastLoadedUrl());
    }

    @Test
    public void countryIsChosenFromTheListAndShown() {
        openSettings();
        TextView country = (TextView) root.findViewById(R.id.country_textview);
        assertEquals("", country.getText().toString());

        root.findViewById(R.id.hik_online_country).performClick();
        ViewGroup pane = (ViewGroup) root.findViewById(R.id.sliding_Pane_right_content);
        ListView list = (ListView) pane.findViewById(R.id.country_listview);
        // Entries print as "name,region" and are ordered by region first, so the first entry ends
        // with Africa and the last with Oceania.
        assertTrue(list.getItemAtPosition(0).toString().endsWith(",Africa")); // regions in name order
        assertTrue(list.getItemAtPosition(list.getCount() - 1).toString().endsWith(",Oceania"));
        CountryItem first = new CountryItem("Andorra", 143), second = new CountryItem("Belize", 452);
        assertTrue(first.compareTo(second) < 0 && second.compareTo(first) > 0); // both listed last, by name
        // The loop keeps the last row whose text starts with "Japan,", and leaves -1 if there is
        // none.
        int japan = -1;
        for (int i = 0; i < list.getCount(); i++)
            if (list.getItemAtPosition(i).toString().startsWith("Japan,"))
                japan = i;
        list.performItemClick(null, japan, 0);

        // Picking a row stores that country's value in SystemConfig, shows its "name,region" text
        // on the settings page and removes the list from the right-hand pane.
        assertEquals(81, SystemConfig.getInstance().getCountryValue());
        assertEquals("Japan,Asia", country.getText().toString());
        assertEquals(null, pane.findViewById(R.id.country_listview));
    }
}
