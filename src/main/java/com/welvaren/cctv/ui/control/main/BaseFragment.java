/*
 * Base for the main screen's fragments. It manages a live-view timer, a full wake lock, the
 * keyguard, soft-keyboard hiding and screen orientation, and records the app-wide mode in a static
 * field. When the settings report landscape and the fragment owns the current mode (live view or
 * playback), a configuration change hides the main container and starts the timer; in portrait it
 * shows the container and cancels the timer. LiveViewCallback and FragmentRefresher feed timer
 * stops and screen touches back into this class. onCreate must run before the wake lock methods
 * are used.
 */
package com.welvaren.cctv.ui.control.main;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.welvaren.cctv.app.CustomApplication;
import com.welvaren.cctv.ui.control.liveview.LiveViewFragment;
import com.welvaren.cctv.ui.control.liveview.LiveViewTimer;
import com.welvaren.cctv.ui.control.playback.PlaybackFragment;

public abstract class BaseFragment extends Fragment implements View.OnTouchListener, SlideStateListener {

	/**
	 * Static initialisers run in textual order, so the counter numbers the modes LIVE_VIEW 0,
	 * PLAYBACK 1, LOCAL_DEVICE 2, PICTURE_VIDEO 3 and LOCAL_CONFIG 4. NO_MODE and UNSET_MODE are
	 * both -1 and take no number. MenuController uses these values as menu positions.
	 */
	public static int modeCounter = 0;
	public static final int LIVE_VIEW_MODE = modeCounter++;
	public static final int PLAYBACK_MODE = modeCounter++;
	public static final int LOCAL_DEVICE_MODE = modeCounter++;
	public static final int NO_MODE = -1;
	public static final int PICTURE_VIDEO_MODE = modeCounter++;
	public static final int UNSET_MODE = -1;
	public static final int LOCAL_CONFIG_MODE = modeCounter++;
	/**
	 * Shared by every fragment, and read by MenuController.onResume to restore the menu selection.
	 */
	public static int currentMode = LIVE_VIEW_MODE;
	private PowerManager powerManager;
	private PowerManager.WakeLock wakeLock;
	protected boolean liveViewPaused = false;
	private LiveViewTimer liveViewTask;
	public FragmentController controller;
	private boolean keyguardDisabled = false;
	private KeyguardManager.KeyguardLock keyguardLock;
	private TouchCallback refreshCallback;

	/**
	 * Called from FragmentRefresher on each touch-down; does nothing while no timer exists.
	 */
	void restartLiveTask() {
		if (this.liveViewTask != null)
			this.liveViewTask.restart();
	}

	/**
	 * Guarded so that repeated landscape changes or resumes never start a second timer alongside
	 * the first.
	 */
	private void startLiveTask() {
		if (this.liveViewTask == null) {
			this.liveViewTask = new LiveViewTimer(new LiveViewCallback(this));
			this.liveViewTask.execute(null, null, null);
		}
	}

	/**
	 * Nulls the field after cancelling so that a later startLiveTask builds a fresh timer.
	 */
	private void cancelLiveTask() {
		if (this.liveViewTask != null) {
			this.liveViewTask.cancel(false);
			this.liveViewTask = null;
		}
	}

	public abstract void onShow();

	protected void setOrientation(int orientation) {
		getActivity().setRequestedOrientation(orientation);
	}

	public void setController(FragmentController controller) {
		this.controller = controller;
	}

	/**
	 * Acts only while a timer exists. It sets liveViewPaused, which makes toggleLive choose
	 * stopLive next, and restarts the timer.
	 */
	protected void startLive() {
		if (this.liveViewTask != null) {
			this.liveViewPaused = true;
			this.liveViewTask.restart();
		}
	}

	public void setCurrentMode(int currentMode) {
		BaseFragment.currentMode = currentMode;
	}

	protected void stopLive() {
		this.liveViewPaused = false;
	}

	/**
	 * Fragments other than live view and playback stay portrait. Those two are held portrait while
	 * the menu is open and may rotate freely once it closes.
	 */
	@Override
	public void onSlideChanged(boolean isOpen) {
		if ((!(this instanceof LiveViewFragment))
				&& (!(this instanceof PlaybackFragment))) {
			setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			if (isOpen) {
				setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else
				setOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
	}

	public RootActivity getRootActivity() {
		return (RootActivity) getActivity();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Only the fragment that owns the current mode reacts, so a hidden live-view fragment
		// under playback leaves the container and timer alone.
		if (((currentMode == LIVE_VIEW_MODE) && ((this instanceof LiveViewFragment)))
				|| ((currentMode == PLAYBACK_MODE) && ((this instanceof PlaybackFragment)))) {
			if (CustomApplication.getInstance().getSettingsManager().isLandscape()) {
				getRootActivity().getMainContainer().setVisibility(View.GONE);
				startLiveTask();
				startLive();
			} else {
				getRootActivity().getMainContainer().setVisibility(View.VISIBLE);
				cancelLiveTask();
				stopLive();
			}
		}
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle bundle) {
		this.powerManager = ((PowerManager) getRootActivity().getSystemService(
				Context.POWER_SERVICE));
		// The wake lock is tagged with the concrete class name; with ACQUIRE_CAUSES_WAKEUP,
		// acquiring it also turns the screen on.
		this.wakeLock = this.powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, getClass()
				.getName());
		// This refresher reaches the activity only when registerRefreshCallback is called.
		this.refreshCallback = new FragmentRefresher(this);
		super.onCreate(bundle);
	}

	@Override
	public void onPause() {
		// Stops the timer while paused in landscape; onResume starts it again under the same
		// check.
		if (CustomApplication.getInstance().getSettingsManager().isLandscape()) {
			cancelLiveTask();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		if (CustomApplication.getInstance().getSettingsManager().isLandscape()) {
			startLiveTask();
		}
		super.onResume();
	}

	/**
	 * A keyguard that this fragment disabled is enabled again as it goes.
	 */
	@Override
	public void onDestroy() {
		if (this.keyguardDisabled) {
			this.keyguardLock.reenableKeyguard();
		}
		super.onDestroy();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		RootActivity rootActivity = getRootActivity();
		InputMethodManager imm = (InputMethodManager) rootActivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// On a touch-down with a focused view that has a window token, hides the soft keyboard.
		// Returning false lets other handlers still receive the event.
		if ((event.getAction() == MotionEvent.ACTION_DOWN)
				&& (rootActivity.getCurrentFocus() != null)
				&& (rootActivity.getCurrentFocus().getWindowToken() != null)) {
			imm.hideSoftInputFromWindow(rootActivity.getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		return false;
	}

	protected WindowManager getWindowManager() {
		return getRootActivity().getWindowManager();
	}

	public void toggleLive() {
		if (this.liveViewPaused)
			stopLive();
		else
			startLive();
	}

	protected void registerRefreshCallback() {
		if (this.refreshCallback != null)
			getRootActivity().setFragmentCallback(this.refreshCallback);
	}

	/**
	 * The isHeld checks keep acquire and release balanced under repeated calls, since wake locks
	 * count references by default.
	 */
	public void acquireWakeLock() {
		if (!this.wakeLock.isHeld())
			this.wakeLock.acquire();
	}

	public void releaseWakeLock() {
		if (this.wakeLock.isHeld())
			this.wakeLock.release();
	}

	public void disableKeyguard() {
		// Takes the keyguard lock only once; the flag also tells onDestroy to re-enable it.
		if (!this.keyguardDisabled) {
			keyguardLock = ((KeyguardManager) getActivity()
					.getSystemService(Context.KEYGUARD_SERVICE))
					.newKeyguardLock("BaseFragment");
			keyguardLock.disableKeyguard();
			this.keyguardDisabled = true;
		}
	}
}
