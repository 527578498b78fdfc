/*
 * Handles touches on the mask over the content. While the menu is open, a touch closes it, hides
 * the mask and restores the menu icon. It always returns true, so the touch never reaches the
 * views underneath.
 */
package com.welvaren.cctv.ui.control.main;

import android.view.MotionEvent;
import android.view.View;

import com.welvaren.cctv.R;

class MaskTouchListener implements View.OnTouchListener {
	final MenuController controller;

	MaskTouchListener(MenuController menuController) {
		this.controller = menuController;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (this.controller.slidingPane.isOpen()) {
			this.controller.slidingPane.closePane();
			MenuController.maskLayout.setVisibility(View.GONE);
			this.controller.menuButton
					.setImageResource(R.drawable.menu_selector);
		}
		return true;
	}
}
