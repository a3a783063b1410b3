package com.bk.android.time.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bk.android.binding.app.BindingActivity;
import com.bk.android.time.model.lightweight.PersonalInfoViewModel;
import com.bk.android.time.model.lightweight.WithdrawViewModel;
import com.bk.android.time.ui.NetRetryFragment;
import com.didizq.R;

/**
 * One page of MainActivity: 0 app tasks, 1 WeChat tasks, 2 invite and earn, 3 me. Each page binds
 * its view model once that view model is in; until then the page is empty.
 */
public class MainTabFragment extends NetRetryFragment {
	private static final String ARG_INDEX = "ARG_INDEX";
	private PersonalInfoViewModel personalModel;
	private WithdrawViewModel withdrawModel;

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
		if (getArguments().getInt(ARG_INDEX) == 3) {
			personalModel = new PersonalInfoViewModel(getActivity(), this);
			withdrawModel = new WithdrawViewModel(getActivity(), this);
			return ((BindingActivity) getActivity()).bindView(R.layout.uniq_personal_lay, personalModel, withdrawModel);
		}
		return new FrameLayout(getActivity());
	}

	@Override
	public void onResume() {
		super.onResume();
		if (personalModel != null) {
			personalModel.refreshLoginState();
			withdrawModel.reload();
		}
	}

	@Override
	public void releaseViews() {
	}
}
