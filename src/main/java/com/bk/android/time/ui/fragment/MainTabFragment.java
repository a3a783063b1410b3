package com.bk.android.time.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bk.android.time.ui.NetRetryFragment;

/**
 * One page of MainActivity: 0 app tasks, 1 WeChat tasks, 2 invite and earn, 3 me. Each page binds
 * its view model once that view model is in; until then the page is empty.
 */
public class MainTabFragment extends NetRetryFragment {
	private static final String ARG_INDEX = "ARG_INDEX";

	public static MainTabFragment newInstance(int index) {
		MainTabFragment fragment = new MainTabFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_INDEX, index);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return new FrameLayout(getActivity());
	}

	@Override
	public void releaseViews() {
	}
}
