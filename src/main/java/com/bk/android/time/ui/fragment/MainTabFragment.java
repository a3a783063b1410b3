package com.bk.android.time.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bk.android.time.model.lightweight.IndexViewModel;
import com.bk.android.time.model.lightweight.PersonalInfoViewModel;
import com.bk.android.time.model.lightweight.WithdrawViewModel;
import com.bk.android.time.ui.NetRetryFragment;
import com.didizq.R;

import gueei.binding.Binder;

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

	private IndexViewModel indexViewModel;
	private PersonalInfoViewModel personalModel;
	private WithdrawViewModel withdrawModel;

	private int getIndex() {
		return getArguments() != null ? getArguments().getInt(ARG_INDEX) : 0;
	}

	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		switch (getIndex()) {
		case 0:
			indexViewModel = new IndexViewModel(getActivity(), this, (byte) 0);
			return bind(R.layout.uniq_index_lay, container, indexViewModel);
		case 3:
			personalModel = new PersonalInfoViewModel(getActivity(), this);
			withdrawModel = new WithdrawViewModel(getActivity(), this);
			return bind(R.layout.uniq_personal_lay, container, personalModel, withdrawModel);
		default:
			return new FrameLayout(getActivity());
		}
	}

	private View bind(int layoutId, ViewGroup container, Object... viewModels) {
		Binder.InflateResult result = Binder.inflateView(getActivity(), layoutId, container, false);
		for (Object viewModel : viewModels) {
			Binder.bindView(getActivity(), result, viewModel);
		}
		return result.rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (indexViewModel != null) {
			indexViewModel.onResume();
			indexViewModel.refreshSettingVisibility();
		}
		if (personalModel != null) {
			personalModel.refreshLoginState();
			withdrawModel.reload();
		}
	}

	@Override
	public void releaseViews() {
	}
}
