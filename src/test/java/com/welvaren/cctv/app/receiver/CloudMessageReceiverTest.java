/*
 * Sends the registration-error broadcast inside the app's own package with the account_missing
 * extra, and checks that the toast the receiver shows carries the text of the kNeedGMailAccount
 * string resource.
 */
package com.welvaren.cctv.app.receiver;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.welvaren.cctv.app.CustomApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CloudMessageReceiverTest {
    private final CustomApplication app = CustomApplication.getInstance();

    @Test
    public void registrationErrorShowsToast() {
        Intent intent = new Intent("com.welvaren.cctv.cloudmessage.ERROR_INFO").setPackage(app.getPackageName());
        intent.putExtra("get_registerid_error", "account_missing");
        app.sendBroadcast(intent);
        // The broadcast is handled only once the main looper is idled, so asserting before this
        // step would find no toast yet.
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(com.welvaren.cctv.R.string.kNeedGMailAccount), ShadowToast.getTextOfLatestToast());
    }
}
