package com.bk.android.time.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bk.android.time.model.lightweight.ServerMsgViewModel;
import com.bk.android.time.ui.NetRetryFragment;
import com.didizq.R;

import gueei.binding.Binder;

/**
 * Message list of one type (1 system messages, 2 new posts) for SysMsgActivity. The list is read
 * once shown; leaving the screen marks every message read, and coming back replays a reload that
 * arrived meanwhile.
 */
public class SysMsgFragment extends NetRetryFragment {
	private static final String ARG_TYPE = "ARG_TYPE";

	private ServerMsgViewModel viewModel;

	public SysMsgFragment() {
	}

	public SysMsgFragment(int type) {
		Bundle args = new Bundle();
		args.putInt(ARG_TYPE, type);
		setArguments(args);
	}

	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		int type = getArguments() != null ? getArguments().getInt(ARG_TYPE, 1) : 1;
		viewModel = new ServerMsgViewModel(getActivity(), this, type);
		Binder.InflateResult result = Binder.inflateView(getActivity(), R.layout.uniq_sys_msg_lay,
				container, false);
		Binder.bindView(getActivity(), result, viewModel);
		viewModel.startLoading();
		return result.rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (viewModel != null) {
			viewModel.resumeLoading();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (viewModel != null) {
			viewModel.clearUnread();
		}
	}

	@Override
	public void releaseViews() {
	}
}
