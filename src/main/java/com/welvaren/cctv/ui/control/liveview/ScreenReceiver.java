package com.welvaren.cctv.ui.control.liveview;

import android.content.Context;
import android.content.Intent;

/**
 * Gets the screen on/off broadcasts.
 */
public interface ScreenReceiver {
    void onReceive(Context context, Intent intent);
}
