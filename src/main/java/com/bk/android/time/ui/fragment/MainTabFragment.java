package com.bk.android.time.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bk.android.time.model.lightweight.InviteEarnViewModel;
import com.bk.android.time.model.lightweight.WechatTaskListViewModel;
import com.bk.android.time.ui.NetRetryFragment;
import com.bk.android.time.ui.activiy.Navigator;
import com.didizq.R;

import gueei.binding.Binder;

/**
 * One page of MainActivity: 0 app tasks, 1 WeChat tasks, 2 invite and earn, 3 me. Each page binds
 * its view model once that view model is in; until then the page is empty.
 */
public class MainTabFragment extends NetRetryFragment {
	private static final String ARG_INDEX = "ARG_INDEX";

	private WechatTaskListViewModel wechatTaskViewModel;
	private InviteEarnViewModel inviteEarnViewModel;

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
		switch (getArguments().getInt(ARG_INDEX)) {
		case 1:
			wechatTaskViewModel = new WechatTaskListViewModel(getActivity(), this);
			return bindView(R.layout.uniq_wechat_task_list_lay, wechatTaskViewModel);
		case 2:
			inviteEarnViewModel = new InviteEarnViewModel(getActivity(), this);
			View view = bindView(R.layout.uniq_invite_earn_lay, inviteEarnViewModel);
			// The sharing money is what invited friends earned: it opens the sharing list.
			view.findViewById(R.id.sharing_money_lay).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Navigator.openSharingList(getActivity());
				}
			});
			return view;
		default:
			return new FrameLayout(getActivity());
		}
	}

	@Override
	public void onContentReady() {
		if (wechatTaskViewModel != null) {
			wechatTaskViewModel.loadData();
		}
		if (inviteEarnViewModel != null) {
			inviteEarnViewModel.loadRules();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (inviteEarnViewModel != null) {
			inviteEarnViewModel.reload();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (wechatTaskViewModel != null) {
			wechatTaskViewModel.onPause();
		}
	}

	private View bindView(int layoutId, Object model) {
		Binder.InflateResult result = Binder.inflateView(getActivity(), layoutId, null, false);
		Binder.bindView(getActivity(), result, model);
		return result.rootView;
	}

	@Override
	public void releaseViews() {
	}
}
