/*
 * Implements the landscape bar timeout with a main-looper Handler, while the task body does
 * nothing. execute triggers onPreExecute, which makes the first restart; each later restart
 * removes the pending expiry and posts a new one. A cancelled timer neither posts nor delivers an
 * expiry.
 */
package com.welvaren.cctv.ui.control.liveview;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

/**
 * Inactivity timeout of the landscape bars: runs out TIMEOUT_MS after execute() or the last
 * restart() and tells the listener on the UI thread. It stays usable for later restarts until it
 * is cancelled.
 */
public class LiveViewTimer extends AsyncTask {
    static final long TIMEOUT_MS = 5000;
    private final LiveViewTimerListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The cancel check runs again when the expiry fires, so cancelling after posting still
     * prevents the callback.
     */
    private final Runnable expiry = new Runnable() {
        @Override
        public void run() {
            if (!isCancelled()) {
                listener.onLiveViewStopped();
            }
        }
    };

    public LiveViewTimer(LiveViewTimerListener listener) {
        this.listener = listener;
    }

    public void restart() {
        // Removing before posting keeps at most one expiry pending: restarts at 0 s and 3 s give
        // one callback at 8 s.
        handler.removeCallbacks(expiry);
        if (!isCancelled()) {
            handler.postDelayed(expiry, TIMEOUT_MS);
        }
    }

    @Override
    protected void onPreExecute() {
        restart();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // There is no background work; the timing runs entirely through the handler.
        return null;
    }
}
