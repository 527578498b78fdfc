/*
 * Turns a tap on a menu row into MenuController.switchTo, passing the row position as the mode
 * value, so position 1 selects PLAYBACK_MODE (1).
 */
package com.welvaren.cctv.ui.control.main;

import android.view.View;
import android.widget.AdapterView;

class MenuItemListener implements AdapterView.OnItemClickListener {
	final MenuController controller;

	MenuItemListener(MenuController menuController) {
		this.controller = menuController;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		this.controller.switchTo(position);
	}
}
