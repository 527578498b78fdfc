/*
 * Forwards each touch-down refresh from RootActivity to the fragment's restartLiveTask.
 */
package com.welvaren.cctv.ui.control.main;

class FragmentRefresher implements TouchCallback {
	final BaseFragment fragment;

	FragmentRefresher(BaseFragment baseFragment) {
		this.fragment = baseFragment;
	}

	@Override
	public void onRefresh() {
		this.fragment.restartLiveTask();
	}
}
