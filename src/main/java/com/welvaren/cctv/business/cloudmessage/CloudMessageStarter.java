/*
 * Each path is checked on its own, so one call may start either, both or neither. The XMPP service
 * is started on the caller's thread. The GCM work is queued on the shared thread pool and runs off
 * the caller's thread.
 */
package com.welvaren.cctv.business.cloudmessage;

import android.content.Context;
import android.text.TextUtils;

import com.welvaren.cctv.business.cloudmessage.gcm.AccountRegistrar;
import com.welvaren.cctv.business.cloudmessage.gcm.GcmHelper;
import com.welvaren.cctv.business.cloudmessage.xmpp.XMPPIntentService;
import com.welvaren.cctv.business.settings.CloudSettings;
import com.welvaren.cctv.common.ThreadPool;

/**
 * Starts the alarm-message paths CloudSettings turns on: the XMPP push service, and the GCM
 * registration with the push server.
 */
public class CloudMessageStarter {
    /**
     * One registrar is shared by every start call.
     */
    private static final AccountRegistrar registrar = new AccountRegistrar();

    public static void start(Context context) {
        if (CloudSettings.getInstance().isCloudMessageEnabled()) {
            try {
                context.startService(XMPPIntentService.createIntent());
            } catch (IllegalStateException e) {
                // started from the background: the next start in the foreground starts it
                e.printStackTrace();
            }
        }
        if (CloudSettings.getInstance().isGcmEnabled()) {
            ThreadPool.getInstance().execute(new Runnable() {
                public void run() {
                    // An empty stored id triggers one GCM registration and a second fetch.
                    // Whatever that second fetch returns, even an empty id, is handed to the
                    // registrar.
                    String id = GcmHelper.fetchRegistrationId();
                    if (TextUtils.isEmpty(id)) {
                        GcmHelper.registerWithGcm();
                        id = GcmHelper.fetchRegistrationId();
                    }
                    registrar.register(id);
                }
            });
        }
    }
}
