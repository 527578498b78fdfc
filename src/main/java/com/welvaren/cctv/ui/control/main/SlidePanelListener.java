/*
 * Reacts to the sliding menu opening and closing. The menu list accepts taps only while the pane
 * is open, and the fragment set as the controller's listener is told the new state so it can pick
 * its orientation. Slide progress is ignored.
 */
package com.welvaren.cctv.ui.control.main;

import android.view.View;

import com.welvaren.cctv.ui.component.PanelSlideListener;

class SlidePanelListener implements PanelSlideListener {
	final MenuController controller;

	SlidePanelListener(MenuController menuController) {
		this.controller = menuController;
	}

	@Override
	public void onPanelSlide(View panel,
			float slideOffset) {
	}

	@Override
	public void onPanelOpened(View panel) {
		this.controller.menuList.setEnabled(true);
		if (this.controller.fragmentListener != null)
			this.controller.fragmentListener.onSlideChanged(true);
	}

	@Override
	public void onPanelClosed(View panel) {
		this.controller.menuList.setEnabled(false);
		if (this.controller.fragmentListener != null)
			this.controller.fragmentListener.onSlideChanged(false);
	}
}
