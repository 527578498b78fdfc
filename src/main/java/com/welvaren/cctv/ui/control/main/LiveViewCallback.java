/*
 * When the live-view timer reports that it stopped, calls the fragment's stopLive, which clears
 * liveViewPaused.
 */
package com.welvaren.cctv.ui.control.main;

import com.welvaren.cctv.ui.control.liveview.LiveViewTimerListener;

class LiveViewCallback implements LiveViewTimerListener {
	final BaseFragment fragment;

	LiveViewCallback(BaseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onLiveViewStopped() {
		this.fragment.stopLive();
	}
}
