/*
 * Background step started by LiveViewFragment.onShow after every window is stopped. Off the UI
 * thread it empties the in-memory channel list when the fragment is in full-screen mode, then
 * waits for the fragment's window container to report ready, then shuts the SDK down. Back on the
 * UI thread it tells the fragment's controller that exit has finished.
 */
package com.welvaren.cctv.ui.control.liveview;

import android.os.AsyncTask;

import com.welvaren.cctv.app.CustomApplication;
import com.welvaren.cctv.channel.memory.MemoryChannelManager;

class ChannelLoadTask extends AsyncTask {
    final LiveViewFragment fragment;

    ChannelLoadTask(LiveViewFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    protected Object doInBackground(Object objs[]) {
        int count = 0;
        // Only the fragment's own full-screen flag triggers the clear; in normal mode the channel
        // list in memory is kept.
        if (fragment.isFullScreen) {
            MemoryChannelManager.getInstance().clearAll();
        }
        // Poll the window manager up to 75 times, 200 ms apart
        for (boolean ready = false; !ready && count < 75; count++) {
            ready = fragment.windowManager.isReady();
            if (!ready) {
                try {
                    Thread.sleep(200L);
                } catch (InterruptedException interruptedex) {
                    // An interrupt is only logged, and polling goes on with the next attempt.
                    interruptedex.printStackTrace();
                }
            }
        }
        // The wait is capped at about 15 seconds (75 × 200 ms), and the SDK is shut down whether
        // or not the container became ready.
        CustomApplication.getInstance().shutdownSdk();
        return null;
    }

    @Override
    protected void onPostExecute(Object obj) {
        // Runs on the UI thread after doInBackground returns, so the controller hears of the exit
        // only after the SDK shutdown.
        fragment.controller.onExitFinished();
    }
}
