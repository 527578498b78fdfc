/*
 * On a config change, posts a RefreshRunnable to the controller's handler, so the refresh runs on
 * the thread that built the controller and not on the caller's.
 */
package com.welvaren.cctv.ui.control.main;

import com.welvaren.cctv.core.event.ConfigChangeListener;

class FragmentCallback implements ConfigChangeListener {
	final MenuController controller;

	FragmentCallback(MenuController menuController) {
		this.controller = menuController;
	}

	@Override
	public void onChanged() {
		this.controller.handler.post(new RefreshRunnable(this));
	}
}
