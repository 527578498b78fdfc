/*
 * Keeps the registered AudioStatusListeners and passes each device exception to all of them.
 * DeviceStateManager's SDK exception callback is the sender.
 */
package com.welvaren.cctv.common;

import java.util.ArrayList;

/**
 * Hands device SDK exceptions on to every registered AudioStatusListener.
 */
public class VoiceEventBus {
    private static VoiceEventBus instance = null;
    private final ArrayList<AudioStatusListener> listeners = new ArrayList<AudioStatusListener>();

    public static synchronized VoiceEventBus getInstance() {
        if (instance == null) {
            instance = new VoiceEventBus();
        }
        return instance;
    }

    public synchronized void addListener(AudioStatusListener listener) {
        // Null and repeated registrations are ignored.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(AudioStatusListener listener) {
        listeners.remove(listener);
    }

    public void post(int type, int userId, int handle) {
        ArrayList<AudioStatusListener> copy;
        synchronized (this) {
            // Listeners are called on the posting thread, from a copy and outside the lock, so a
            // listener may remove itself during its callback.
            copy = new ArrayList<AudioStatusListener>(listeners);
        }
        for (AudioStatusListener l : copy) {
            l.onStatusChanged(type, userId, handle);
        }
    }
}
