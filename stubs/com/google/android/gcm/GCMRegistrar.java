/*
 * Stores the id in shared preferences at once on register, unlike GCM, whose register only sends a
 * request and gets the id later.
 */
package com.google.android.gcm;

import java.util.UUID;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the GCM client library (no registry serves it): register stores a registration
 * id made from the sender ids and the package, as the GCM service would hand back; until then
 * getRegistrationId is "".
 */
public class GCMRegistrar {

    private static final String PREFS = "gcm_stand_in";
    private static final String KEY = "regId";

    public static String getRegistrationId(Context context) {
        return prefs(context).getString(KEY, "");
    }

    public static void register(Context context, String... senderIds) {
        if (senderIds == null || senderIds.length == 0) {
            throw new IllegalArgumentException("No sender id");
        }
        StringBuilder seed = new StringBuilder(context.getPackageName());
        for (String s : senderIds) {
            seed.append('|').append(s);
        }
        String id = "APA91" + UUID.nameUUIDFromBytes(seed.toString().getBytes()).toString().replace("-", "");
        prefs(context).edit().putString(KEY, id).commit();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
