/*
 * Toggles the sliding menu from the menu button. Closing resets the icon and hides the mask.
 * Opening first hides the soft keyboard, switches to the held icon and shows a transparent mask,
 * so a tap on the content reaches MaskTouchListener and closes the menu.
 */
package com.welvaren.cctv.ui.control.main;

import android.view.View;

import com.welvaren.cctv.R;

class MenuClickListener implements View.OnClickListener {
	final MenuController controller;

	MenuClickListener(MenuController menuController) {
		this.controller = menuController;
	}

	@Override
	public void onClick(View v) {
		if (this.controller.slidingPane.isOpen()) {
			this.controller.menuButton
					.setImageResource(R.drawable.menu_selector);
			this.controller.slidingPane.closePane();
			MenuController.maskLayout.setVisibility(View.GONE);
		} else {
			this.controller.inputMethodManager.hideSoftInputFromWindow(
					v.getWindowToken(), 0);
			this.controller.menuButton
					.setImageResource(R.drawable.liveview_menu_btn_stay);
			this.controller.slidingPane.openPane();
			MenuController.maskLayout
					.setBackgroundColor(this.controller.host.getContext()
							.getResources()
							.getColor(R.color.transparent));
			MenuController.maskLayout.setVisibility(View.VISIBLE);
		}
	}
}
