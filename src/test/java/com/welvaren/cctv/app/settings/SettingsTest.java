/*
 * Exercises three settings paths through process-wide singletons. The sp7 account password is
 * written to the system_config preferences and read back. The last registration mode is read from
 * DeviceConfig, where its default follows DdnsConfig. ErrorReporter turns a reported code into
 * text for the user. The second test changes the static DDNS type and restores it in finally, so
 * later tests see the original value.
 */
package com.welvaren.cctv.app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.welvaren.cctv.app.CustomApplication;
import com.welvaren.cctv.common.config.DdnsConfig;
import com.welvaren.cctv.common.config.DdnsType;
import com.welvaren.cctv.common.error.ErrorReporter;
import com.welvaren.cctv.common.model.RegMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void sp7PasswordIsStoredThroughDesede() {
        SystemConfig config = SystemConfig.getInstance();
        config.setSp7Account("owner", "s3cret");
        String stored = CustomApplication.getInstance().getSharedPreferences("system_config", Context.MODE_PRIVATE)
                .getString("sp7_account_password", "");
        // The raw preference must be non-empty and must not contain the plain password. The getter
        // must still return the password unchanged, so writing and reading go through an encoding
        // that round-trips.
        assertFalse(stored.isEmpty() || stored.contains("s3cret"));
        assertEquals("s3cret", config.getSp7AccountPassword());
    }

    @Test
    public void lastRegModeFallsBackAsCommented() {
        DeviceConfig config = DeviceConfig.getInstance();
        // Kept so the finally block can put back the shared static for the tests that run after
        // this one.
        DdnsType type = DdnsConfig.ddnsType;
        try {
            assertEquals(DdnsConfig.defaultRegMode.getValue(), config.getLastRegMode());
            DdnsConfig.ddnsType = DdnsType.NO_DDNS;
            // With NO_DDNS set and no mode saved yet, the read gives IP_DOMAIN rather than the
            // DdnsConfig default. A mode that has been saved is then returned as it was stored.
            assertEquals(RegMode.IP_DOMAIN, RegMode.fromValue(config.getLastRegMode()));
            config.setLastRegMode(RegMode.IPSERVER.getValue());
            assertEquals(RegMode.IPSERVER, RegMode.fromValue(config.getLastRegMode()));
        } finally {
            DdnsConfig.ddnsType = type;
        }
    }

    @Test
    public void errorCodeBecomesTextShownToUser() {
        ErrorReporter.getInstance().report(1);
        int code = ErrorReporter.getInstance().getLastErrorCode();
        // Code 1 comes out as its message followed by the code in parentheses. An SDK error such
        // as 4711 is shown in the generic "Error code: N" form instead.
        assertEquals("Wrong user name or password (1)", ErrorReporter.getInstance().getErrorDescription(code));
        ErrorReporter.getInstance().reportSdkError(4711);
        assertEquals("Error code: 4711", ErrorReporter.getInstance().getErrorMessage(ErrorReporter.getInstance().getLastError()));
    }
}
