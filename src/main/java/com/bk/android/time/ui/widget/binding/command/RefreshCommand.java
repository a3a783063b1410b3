package com.bk.android.time.ui.widget.binding.command;

import android.view.View;

import com.bk.android.ui.widget.pulltorefresh.PullToRefreshBase;

import gueei.binding.Command;

/** Runs when the bound pull-to-refresh view is pulled to refresh. */
public abstract class RefreshCommand extends Command {

	@Override
	public void invoke(View view, Object... args) {
		onRefresh((PullToRefreshBase<?>) view);
	}

	public abstract void onRefresh(PullToRefreshBase<?> refreshView);
}
