/*
 * Hosts the main screen. onCreate builds a RootHost and a MenuController, routes the launch intent
 * to a fragment, marks itself current in ActivityTracker and activates the media manager. Later
 * intents are held until onResume and routed then. The back key shows a logout confirmation dialog
 * instead of leaving. Each touch-down is first passed to the callback set by setFragmentCallback.
 */
package com.welvaren.cctv.ui.control.main;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.welvaren.cctv.R;
import com.welvaren.cctv.app.ActivityTracker;
import com.welvaren.cctv.app.CustomApplication;
import com.welvaren.cctv.ui.component.MyFrameLayout;

public class RootActivity extends FragmentActivity {
	MenuController menuController;
	private RootHost host;
	private TouchCallback fragmentCallback;
	private ProgressDialog progressDialog;
	private Intent pendingIntent;

	/**
	 * Reads the target mode (live view by default) and the replay flag. Only a live-view target
	 * honours the flag, by going through replayLive; every other case calls switchTo. A null
	 * intent changes nothing.
	 */
	private void handleIntent(Intent intent) {
		if (intent != null) {
			int where = intent.getIntExtra("switch_to_fragment",
					BaseFragment.LIVE_VIEW_MODE);
			boolean needReplayLiveView = intent.getBooleanExtra(
					"is_need_replay_liveview", false);
			if ((where == BaseFragment.LIVE_VIEW_MODE) && (needReplayLiveView))
				this.menuController.replayLive();
			else
				this.menuController.switchTo(where);
		}
	}

	private AlertDialog createLogoutDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.kPrompt);
		builder.setMessage(getResources().getString(R.string.kLogoutApp) + "?");
		builder.setPositiveButton(R.string.kConfirm,
				new LogoutConfirmListener(this));
		builder.setNegativeButton(R.string.kCancel,
				new LogoutCancelListener(this));
		return builder.create();
	}

	/**
	 * Must run before logout, which cancels this dialog; the user cannot dismiss it.
	 */
	final void showLogoutProgress() {
		this.progressDialog = new ProgressDialog(this);
		this.progressDialog.setMessage(getString(R.string.kLogoutting));
		this.progressDialog.setIndeterminate(true);
		this.progressDialog.setCancelable(false);
		this.progressDialog.show();
	}

	public MenuController getMenuController() {
		return this.menuController;
	}

	public void setFragmentCallback(TouchCallback callback) {
		this.fragmentCallback = callback;
	}

	public FrameLayout getMainContainer() {
		return this.menuController.getWrapLayout();
	}

	/**
	 * Finishes the activity first and then runs LogoutTask on a new thread, so the logout work is
	 * not done on the calling thread.
	 */
	public void logout() {
		this.progressDialog.cancel();
		finish();
		new Thread(null, new LogoutTask(this)).start();
	}

	public MyFrameLayout getContentLayout() {
		return this.menuController.getContentLayout();
	}

	public MyFrameLayout getPreviewView() {
		return getContentLayout();
	}

	public android.view.View getBottomBar() {
		return findViewById(R.id.main_bottom_bar);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Each touch-down first calls the registered callback, which
		// BaseFragment.registerRefreshCallback sets to restart its timer, before normal dispatch.
		if ((this.fragmentCallback != null) && (ev.getAction() == MotionEvent.ACTION_DOWN)) {
			this.fragmentCallback.onRefresh();
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		this.host = new RootHost(this);
		this.menuController = new MenuController(this.host);
		handleIntent(getIntent());

		ActivityTracker.getInstance().setCurrentActivity(this);

		CustomApplication.getInstance().getMediaManager().setActive(true);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isKeyDown = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			createLogoutDialog().show();
			// Consumes the back key, so the activity is not finished directly.
			isKeyDown = true;
		} else {
			isKeyDown = super.onKeyDown(keyCode, event);
		}
		return isKeyDown;
	}

	@Override
	protected void onNewIntent(Intent newIntent) {
		super.onNewIntent(newIntent);
		// Routed in onResume: fragments cannot be switched while the activity is stopped.
		this.pendingIntent = newIntent;
	}

	@Override
	protected void onDestroy() {
		this.menuController.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// Restores the controller's modes before any pending intent is routed, so switchTo records
		// the right mode as the one being left.
		this.menuController.onResume();
		super.onResume();
		if (this.pendingIntent != null) {
			// setIntent makes later getIntent calls return the routed intent.
			setIntent(this.pendingIntent);
			handleIntent(this.pendingIntent);
			this.pendingIntent = null;
		}
	}
}
