package com.hikvision.shipin7sdk;

import java.util.UUID;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * Stand-in for the Ezviz (shipin7) SDK's hardware code: a stable id for this phone, made from
 * its Android id, model and board (the same phone gives the same code).
 */
public class Shipin7NetSDK {

    public static String getHarewareCode(Context context) {
        String androidId = null;
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (RuntimeException e) {
            // no settings provider: model and board alone
        }
        String seed = androidId + "|" + Build.MODEL + "|" + Build.BOARD + "|" + Build.MANUFACTURER;
        return UUID.nameUUIDFromBytes(seed.getBytes()).toString().replace("-", "");
    }
}
