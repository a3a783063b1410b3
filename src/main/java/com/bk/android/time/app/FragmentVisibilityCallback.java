package com.bk.android.time.app;

import com.bk.android.time.ui.TitleBarController;

class FragmentVisibilityCallback implements TitleBarController.MenuCallback {

	final BaseFragment fragment;

	FragmentVisibilityCallback(BaseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean canGoBack() {
		return fragment.getUserVisibleHint() && fragment.isAdded() && fragment.canGoBack();
	}

	@Override
	public boolean handleBack(boolean fromTitleBar) {
		return fragment.getUserVisibleHint() && fragment.isAdded() && fragment.handleBack(fromTitleBar);
	}
}
