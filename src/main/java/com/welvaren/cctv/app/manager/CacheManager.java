/*
 * Fans screen on and off broadcasts out to any number of ScreenReceiver listeners through a single
 * Android receiver, which exists only while at least one listener is registered. The first
 * registration creates and registers the receiver. Removing the last listener, or calling clear,
 * unregisters it, so a later registration starts over. Every change to the list or the receiver
 * happens under the manager's own lock, and the broadcast callback takes that lock too.
 */
package com.welvaren.cctv.app.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.welvaren.cctv.ui.control.liveview.ScreenReceiver;

import java.util.ArrayList;

/**
 * App-wide state dropped at SDK shutdown. Holds the one screen on/off receiver (these broadcasts
 * reach only receivers registered at run time) and hands each broadcast to the screen listeners.
 */
public class CacheManager {
    /**
     * The context the receiver is registered on; clear unregisters from the same context.
     */
    private final Context context;
    private final ArrayList<ScreenReceiver> screenListeners = new ArrayList<ScreenReceiver>();
    private BroadcastReceiver screenReceiver = null;

    public CacheManager(Context context) {
        this.context = context;
    }

    public synchronized void registerScreenListener(ScreenReceiver listener) {
        // Null and repeated registrations are ignored, so each listener is called once per
        // broadcast however often it registers.
        if (listener == null || screenListeners.contains(listener)) {
            return;
        }
        screenListeners.add(listener);
        if (screenReceiver == null) {
            screenReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context ctx, Intent intent) {
                    ArrayList<ScreenReceiver> copy;
                    // The list is copied under the manager lock and the listeners are then called
                    // without it, so a listener may register or unregister during dispatch without
                    // disturbing the loop.
                    synchronized (CacheManager.this) {
                        copy = new ArrayList<ScreenReceiver>(screenListeners);
                    }
                    for (ScreenReceiver l : copy) {
                        l.onReceive(ctx, intent);
                    }
                }
            };
            IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            context.registerReceiver(screenReceiver, filter);
        }
    }

    public synchronized void unregisterScreenListener(ScreenReceiver listener) {
        screenListeners.remove(listener);
        if (screenListeners.isEmpty()) {
            // Removing the last listener unregisters the receiver as well, so no broadcast reaches
            // an empty list.
            clear();
        }
    }

    /** Drops the listeners and the receiver. */
    public synchronized void clear() {
        screenListeners.clear();
        // The null check stops a second clear from unregistering a receiver that is no longer
        // registered, which Android rejects with IllegalArgumentException.
        if (screenReceiver != null) {
            context.unregisterReceiver(screenReceiver);
            screenReceiver = null;
        }
    }
}
