/*
 * Thin static wrappers over Toast.makeText. The makeText forms return a toast that is not yet
 * shown, so the caller can still adjust it, while showToast builds a toast from text or a string
 * resource and shows it at once.
 */
package com.welvaren.cctv.ui.component;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast helpers.
 */
public class ToastUtil {
    public static Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }

    public static Toast makeText(Context context, int resId, int duration) {
        return Toast.makeText(context, resId, duration);
    }

    public static void showToast(Context context, int resId, int duration) {
        makeText(context, resId, duration).show();
    }

    public static void showToast(Context context, CharSequence text, int duration) {
        makeText(context, text, duration).show();
    }
}
