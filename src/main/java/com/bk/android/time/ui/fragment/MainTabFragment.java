/*
 * Builds one tab of the main screen from the index stored in its arguments: createContentView
 * creates only that tab's view models and binds them into an inflated layout. The view model
 * fields double as the record of which tab this is, since only the chosen tab's fields are ever
 * set. The lifecycle hooks (onContentReady, onResume, onPause, releaseViews) null-check each field
 * and forward to whichever view models exist, so each hook acts on just its own tab.
 */
package com.bk.android.time.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bk.android.time.model.lightweight.IndexViewModel;
import com.bk.android.time.model.lightweight.InviteEarnViewModel;
import com.bk.android.time.model.lightweight.PersonalInfoViewModel;
import com.bk.android.time.model.lightweight.WechatTaskListViewModel;
import com.bk.android.time.model.lightweight.WithdrawViewModel;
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

	/**
	 * The index goes into the arguments Bundle rather than a field, so the framework restores it
	 * when it re-creates the fragment.
	 */
	public static MainTabFragment newInstance(int index) {
		MainTabFragment fragment = new MainTabFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_INDEX, index);
		fragment.setArguments(args);
		return fragment;
	}

	private IndexViewModel indexViewModel;
	private WechatTaskListViewModel wechatTaskViewModel;
	private InviteEarnViewModel inviteEarnViewModel;
	private PersonalInfoViewModel personalModel;
	private WithdrawViewModel withdrawModel;

	/**
	 * Without arguments the index falls back to 0, the app-tasks page.
	 */
	private int getIndex() {
		return getArguments() != null ? getArguments().getInt(ARG_INDEX) : 0;
	}

	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Only the chosen case sets its fields; an index outside 0 to 3 yields an empty
		// FrameLayout with no view model, so every lifecycle hook below does nothing.
		switch (getIndex()) {
		case 0:
			indexViewModel = new IndexViewModel(getActivity(), this, (byte) 0);
			return bind(R.layout.uniq_index_lay, container, indexViewModel);
		case 1:
			wechatTaskViewModel = new WechatTaskListViewModel(getActivity(), this);
			return bind(R.layout.uniq_wechat_task_list_lay, container, wechatTaskViewModel);
		case 2:
			inviteEarnViewModel = new InviteEarnViewModel(getActivity(), this);
			View view = bind(R.layout.uniq_invite_earn_lay, container, inviteEarnViewModel);
			// The sharing money is what invited friends earned: it opens the sharing list.
			view.findViewById(R.id.sharing_money_lay).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Navigator.openSharingList(getActivity());
				}
			});
			return view;
		case 3:
			personalModel = new PersonalInfoViewModel(getActivity(), this);
			withdrawModel = new WithdrawViewModel(getActivity(), this);
			// Two view models bind onto the same layout; each supplies its own bindings to the one
			// view tree.
			return bind(R.layout.uniq_personal_lay, container, personalModel, withdrawModel);
		default:
			return new FrameLayout(getActivity());
		}
	}

	/**
	 * Inflates without attaching to the container, then binds every given view model, in order, to
	 * the same inflate result and returns its root for createContentView to hand back.
	 */
	private View bind(int layoutId, ViewGroup container, Object... viewModels) {
		Binder.InflateResult result = Binder.inflateView(getActivity(), layoutId, container, false);
		for (Object viewModel : viewModels) {
			Binder.bindView(getActivity(), result, viewModel);
		}
		return result.rootView;
	}

	@Override
	public void onContentReady() {
		// Only tabs 1 and 2 load here; tabs 0 and 3 refresh in onResume instead.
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
		if (indexViewModel != null) {
			indexViewModel.onResume();
			indexViewModel.refreshSettingVisibility();
		}
		if (inviteEarnViewModel != null) {
			inviteEarnViewModel.reload();
		}
		if (personalModel != null) {
			personalModel.refreshLoginState();
			// withdrawModel is created together with personalModel in case 3, so the single null
			// check covers both.
			withdrawModel.reload();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (wechatTaskViewModel != null) {
			wechatTaskViewModel.onPause();
		}
	}

	@Override
	public void releaseViews() {
		// The view's task list stops hearing the shared task manager; a new view gets a new one.
		if (indexViewModel != null) {
			indexViewModel.onRelease();
		}
	}
}
