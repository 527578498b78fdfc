/*
 * Registered with the cache manager in bindListeners; passes each screen broadcast to
 * handleScreenEvent, which acts only on screen on and off.
 */
package com.welvaren.cctv.ui.control.liveview;

import android.content.Context;
import android.content.Intent;

class ScreenStateReceiver implements ScreenReceiver {
    final LiveViewFragment fragment;

    ScreenStateReceiver(LiveViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        fragment.handleScreenEvent(intent);
    }
}
