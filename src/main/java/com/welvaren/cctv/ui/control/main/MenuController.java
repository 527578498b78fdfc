/*
 * Drives the main screen's sliding menu and swaps the fragments in the content area. The live-view
 * fragment stays attached and is only hidden or shown. Each other screen is added under the tag
 * other_fragment and is removed when the user leaves it, and the one in use is tracked in
 * currentFragment. switchTo records the mode being left in selectedMode and the target in
 * currentMode; showFragment then builds a single transaction from both. The controller registers
 * config and session listeners with app-wide managers, which onDestroy must remove, and shows a
 * badge with the config count.
 */
package com.welvaren.cctv.ui.control.main;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.welvaren.cctv.R;
import com.welvaren.cctv.app.CustomApplication;
import com.welvaren.cctv.business.session.SessionManager;
import com.welvaren.cctv.core.config.ConfigManager;
import com.welvaren.cctv.channel.memory.PlaybackChannelManager;
import com.welvaren.cctv.ui.component.MyFrameLayout;
import com.welvaren.cctv.ui.component.NumberIndicatorsView;
import com.welvaren.cctv.ui.component.PaneLayoutParams;
import com.welvaren.cctv.ui.component.SlidingPaneLayout;
import com.welvaren.cctv.ui.control.config.LocalConfigFragment;
import com.welvaren.cctv.ui.control.devices.LocalDeviceListFragment;
import com.welvaren.cctv.ui.control.images.PictureVideoFragment;
import com.welvaren.cctv.ui.control.liveview.LiveViewFragment;
import com.welvaren.cctv.ui.control.playback.PlaybackFragment;

import java.util.ArrayList;

public class MenuController implements FragmentController {
	private String[] menuTitles;
	private TypedArray menuIcons;
	/**
	 * Menu entries in list order; MenuItemListener passes their positions straight to switchTo as
	 * mode values.
	 */
	ArrayList menuItems;
	MenuAdapter menuAdapter;
	ListView menuList;
	ImageView menuButton;
	SlidingPaneLayout slidingPane;
	private FrameLayout wrapLayout, menuContainer;
	private MyFrameLayout contentLayout;
	Handler handler;
	/**
	 * Static so the listener classes can reach it; it is replaced each time a controller is built.
	 */
	public static FrameLayout maskLayout;
	InputMethodManager inputMethodManager;
	/**
	 * currentMode is the mode being shown. During a switch, selectedMode holds the mode being
	 * left, and showFragment acts only when the two differ.
	 */
	private int currentMode;
	private int selectedMode;
	RootHost host;
	private NumberIndicatorsView indicators;
	private Fragment currentFragment, liveFragment;
	private Fragment pendingFragment;
	private FragmentTransaction transaction;
	private FragmentManager fragmentManager;
	SlideStateListener fragmentListener;
	/**
	 * Set by replayLive for one showFragment call and cleared at the end of that call.
	 */
	private boolean replayingLive;
	private FragmentCallback configListener;
	private SessionListener sessionListener;

	public MenuController(RootHost host) {
		this.replayingLive = false;
		this.currentMode = BaseFragment.LIVE_VIEW_MODE;
		this.selectedMode = BaseFragment.LIVE_VIEW_MODE;
		this.handler = null;
		this.host = host;
		findViews();
		setupListeners();
		// Created on the constructing thread, the activity's onCreate thread, so RefreshRunnables
		// posted by FragmentCallback run there.
		this.handler = new Handler();
		// refreshBadge needs the indicators view, so it runs only after findViews.
		refreshBadge();
		// After the activity is recreated, the fragment manager may still hold fragments under
		// these tags; reusing them avoids adding duplicates.
		this.currentFragment = fragmentManager
				.findFragmentByTag("other_fragment");
		this.liveFragment = fragmentManager
				.findFragmentByTag("liveview_fragment");
		if (this.liveFragment != null) {
			((LiveViewFragment) this.liveFragment).setAutoResume(true);
			// A restored fragment under other_fragment is on top, so live view must not resume by
			// itself.
			if (this.currentFragment != null)
				((LiveViewFragment) this.liveFragment).setAutoResume(false);
			setFragmentListener((BaseFragment) this.liveFragment);
			((LiveViewFragment) this.liveFragment).setController(this);
		} else {
			// On a first start the live-view fragment is added; later switches only hide or show
			// it.
			this.transaction = fragmentManager.beginTransaction();
			this.liveFragment = new LiveViewFragment();
			this.transaction.add(R.id.content_layout, this.liveFragment,
					"liveview_fragment").commit();
			setFragmentListener((BaseFragment) this.liveFragment);
			((LiveViewFragment) this.liveFragment).setController(this);
		}
	}

	/**
	 * Marks only the entry at position where as selected. A value outside 0 to size-1, such as
	 * NO_MODE (-1), leaves every entry unselected.
	 */
	private void updateMenuSelection(int where) {
		int i = 0;
		for (int len = this.menuItems.size(); i < len; i++) {
			MenuEntry item = (MenuEntry) this.menuItems
					.get(i);
			if (i != where) {
				item.setSelected(false);
			} else
				item.setSelected(true);
		}
	}

	private void findViews() {
		this.fragmentManager = this.host.getFragmentManager();
		this.slidingPane = ((SlidingPaneLayout) this.host
				.findViewById(R.id.sliding_pane_layout));
		this.slidingPane.setSliderFadeColor(0);
		this.menuContainer = ((FrameLayout) this.host
				.findViewById(R.id.menu_list_layout));
		this.contentLayout = ((MyFrameLayout) this.host
				.findViewById(R.id.content_layout));

		int w = 0;
		// The menu pane gets three quarters of the display width, taken from heightPixels when the
		// settings say landscape; for example, 1080 pixels gives 810.
		if(CustomApplication.getInstance().getSettingsManager().isLandscape())
			w = host.getContext().getResources().getDisplayMetrics().heightPixels;
		else
			w = host.getContext().getResources().getDisplayMetrics().widthPixels;
		this.menuContainer.setLayoutParams(new PaneLayoutParams(w*3/4,
				ViewGroup.LayoutParams.MATCH_PARENT));

		this.menuButton = ((ImageView) this.host
				.findViewById(R.id.sliding_left_button));

		this.wrapLayout = ((FrameLayout) this.host.findViewById(R.id.wrap_layout));

		this.menuList = ((ListView) this.host
				.findViewById(R.id.menu_control_list));
		maskLayout = ((FrameLayout) this.host
				.findViewById(R.id.mask_layout));
		this.indicators = ((NumberIndicatorsView) this.host
				.findViewById(R.id.menu_indicators));
		// Stays disabled until the pane opens; SlidePanelListener switches it on and off.
		this.menuList.setEnabled(false);
		this.inputMethodManager = ((InputMethodManager) this.host.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE));

		setupMenu();
	}

	private void setupMenu() {
		this.menuTitles = this.host.getContext().getResources()
				.getStringArray(R.array.menu_titles);
		this.menuIcons = this.host.getContext().getResources()
				.obtainTypedArray(R.array.menu_icons);
		this.menuItems = new ArrayList();
		for (int i = 0; i < this.menuTitles.length; i++) {
			// entries 3 and 5 are left out of the menu
			if ((i != 5)
					&& (i != 3)) {
				this.menuItems.add(new MenuEntry(this.menuTitles[i],
						this.menuIcons.getResourceId(i, -1), false));
			}
		}
		// The typed array must be recycled once the icon ids have been read.
		this.menuIcons.recycle();
		this.menuAdapter = new MenuAdapter(this.host.getContext(),
				this.menuItems);
		this.menuList.setAdapter(this.menuAdapter);
		this.menuAdapter.notifyDataSetChanged();
	}

	private void setupListeners() {
		this.menuButton.setOnClickListener(new MenuClickListener(this));
		this.menuList.setOnItemClickListener(new MenuItemListener(this));
		this.slidingPane.setPanelSlideListener(new SlidePanelListener(this));
		maskLayout.setOnTouchListener(new MaskTouchListener(this));

		configListener = new FragmentCallback(this);
		ConfigManager.getInstance().addListener(configListener);

		sessionListener = new SessionListener(this);
		SessionManager.getInstance().addListener(sessionListener);
	}

	/**
	 * The app-wide managers let go of this controller when its activity is destroyed.
	 */
	public void onDestroy() {
		ConfigManager.getInstance().removeListener(configListener);
		SessionManager.getInstance().removeListener(sessionListener);
	}

	/**
	 * Hides the badge when the config count is zero and otherwise shows the count.
	 */
	final void refreshBadge() {
		int num = ConfigManager.getInstance().getCount();
		if (num == 0) {
			this.indicators.setVisibility(View.GONE);
		} else {
			this.indicators.setNum(num);
			this.indicators.setVisibility(View.VISIBLE);
		}
	}

	public void onResume() {
		// Reloads both modes from the static BaseFragment.currentMode, which the fragments set, so
		// the menu highlights the screen actually showing.
		this.selectedMode = BaseFragment.currentMode;
		this.currentMode = BaseFragment.currentMode;
		updateMenuSelection(BaseFragment.currentMode);
	}

	/**
	 * Example: choosing playback (1) from live view (0) sets selectedMode to 0 and currentMode to
	 * 1, closes the menu and mask, and calls showFragment(1), which pauses live view and adds a
	 * PlaybackFragment. Choosing the mode already shown leaves the fragments unchanged.
	 */
	public void switchTo(int where) {
		this.selectedMode = getCurrentMode();
		this.currentMode = where;
		updateMenuSelection(where);
		this.menuAdapter.notifyDataSetChanged();
		this.slidingPane.closePane();
		maskLayout.setVisibility(View.GONE);
		this.menuButton.setImageResource(R.drawable.menu_selector);
		showFragment(where);
	}

	public void setFragmentListener(SlideStateListener listener) {
		this.fragmentListener = listener;
	}

	public void replayLive() {
		// The flag makes showFragment mark live view to resume later instead of starting it now.
		this.replayingLive = true;
		switchTo(BaseFragment.LIVE_VIEW_MODE);
	}

	public void showFragment(int where) {
		// getSelectedMode here is the mode being left.
		if (getSelectedMode() != where) {
			this.transaction = this.fragmentManager.beginTransaction();
			if ((getSelectedMode() == BaseFragment.LIVE_VIEW_MODE)
					&& (this.liveFragment != null)) {
				((LiveViewFragment) this.liveFragment).pauseLiveView();
				((LiveViewFragment) this.liveFragment).setAutoResume(false);
			}
			// Leaving playback stops its controller and clears PlaybackChannelManager before the
			// fragment is removed.
			if (this.currentFragment != null) {
				if (getSelectedMode() == BaseFragment.PLAYBACK_MODE) {
					((PlaybackFragment) this.currentFragment).getPlaybackController()
							.stop();
					PlaybackChannelManager.getInstance().clear();
				}
				this.transaction.hide(this.currentFragment);
				this.transaction.remove(this.currentFragment);
			}
			// To show live view, creates the fragment if it is missing. It then either marks a
			// pending resume (replay) or starts it, allows rotation, re-enables auto resume and
			// routes touches to its timer refresh.
			if (BaseFragment.LIVE_VIEW_MODE == where) {
				if (this.liveFragment == null) {
					this.liveFragment = new LiveViewFragment();
					this.transaction.add(R.id.content_layout, this.liveFragment,
							"liveview_fragment").commit();
				} else {
					this.transaction.show(this.liveFragment).commit();
				}
				if (this.replayingLive)
					((LiveViewFragment) this.liveFragment).setResumePending(true);
				else {
					((LiveViewFragment) this.liveFragment).startOrStopLive(true);
				}
				((LiveViewFragment) this.liveFragment).setOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
				((LiveViewFragment) this.liveFragment).setAutoResume(true);
				((LiveViewFragment) this.liveFragment).registerRefreshCallback();
				((LiveViewFragment) this.liveFragment).resumeWindows();
				((LiveViewFragment) this.liveFragment)
						.setCurrentMode(BaseFragment.LIVE_VIEW_MODE);
				((LiveViewFragment) this.liveFragment).setController(this);
				setFragmentListener((BaseFragment) this.liveFragment);
			} else if (BaseFragment.PLAYBACK_MODE == where) {
				this.pendingFragment = new PlaybackFragment();
				this.transaction.hide(this.liveFragment).add(R.id.content_layout, this.pendingFragment,
								"other_fragment").commit();
			} else if (BaseFragment.LOCAL_DEVICE_MODE == where) {
				this.pendingFragment = new LocalDeviceListFragment();
				this.transaction.hide(this.liveFragment).add(R.id.content_layout, this.pendingFragment,
								"other_fragment").commit();
			} else if (BaseFragment.PICTURE_VIDEO_MODE == where) {
				this.pendingFragment = new PictureVideoFragment();
				this.transaction.hide(this.liveFragment).add(R.id.content_layout, this.pendingFragment,
								"other_fragment").commit();
			} else if (BaseFragment.LOCAL_CONFIG_MODE == where) {
				this.pendingFragment = new LocalConfigFragment();
				this.transaction.hide(this.liveFragment).add(R.id.content_layout, this.pendingFragment,
								"other_fragment").commit();
			}
			// For live view pendingFragment is null, so currentFragment is cleared once the old
			// fragment has been removed.
			this.currentFragment = this.pendingFragment;
			if (this.pendingFragment != null) {
				((BaseFragment) this.pendingFragment).setController(this);
				setFragmentListener((BaseFragment) this.pendingFragment);
			}
			this.pendingFragment = null;
		}
		// Cleared even when no switch happened, so a replay request never outlives one call.
		this.replayingLive = false;
	}

	public int getCurrentMode() {
		return this.currentMode;
	}

	public void setCurrentMode(int currentMode) {
		this.currentMode = currentMode;
	}

	public int getSelectedMode() {
		return this.selectedMode;
	}

	public void setSelectedMode(int selectedMode) {
		this.selectedMode = selectedMode;
	}

	/**
	 * The fragment's exit work is done: logs out through the host.
	 */
	@Override
	public void onExitFinished() {
		this.host.logout();
	}

	public FrameLayout getWrapLayout() {
		return this.wrapLayout;
	}

	/**
	 * Calls onShow on the tracked other fragment and on the live-view fragment, whichever exist.
	 */
	public void refreshFragments() {
		if (this.currentFragment != null)
			((BaseFragment) this.currentFragment).onShow();
		if (this.liveFragment != null)
			((BaseFragment) this.liveFragment).onShow();
	}

	public MyFrameLayout getContentLayout() {
		return this.contentLayout;
	}
}
