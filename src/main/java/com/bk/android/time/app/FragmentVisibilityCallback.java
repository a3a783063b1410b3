/*
 * Menu callback that forwards title and head-button clicks to its fragment only while the fragment
 * is user-visible and added. Otherwise it returns false without calling the fragment's handler.
 */
package com.bk.android.time.app;

import com.bk.android.time.ui.TitleBarController;

class FragmentVisibilityCallback implements TitleBarController.MenuCallback {

	final BaseFragment fragment;

	FragmentVisibilityCallback(BaseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onTitleClick() {
		return fragment.getUserVisibleHint() && fragment.isAdded() && fragment.onTitleClick();
	}

	@Override
	public boolean onHeadButtonClick(boolean fromTitleBar) {
		return fragment.getUserVisibleHint() && fragment.isAdded() && fragment.onHeadButtonClick(fromTitleBar);
	}
}
