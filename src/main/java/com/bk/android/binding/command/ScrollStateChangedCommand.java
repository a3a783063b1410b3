package com.bk.android.binding.command;

import android.view.View;
import android.widget.AbsListView;

import gueei.binding.Command;

/** Runs when the scroll state of the bound list changes. */
public abstract class ScrollStateChangedCommand extends Command {

	@Override
	public void invoke(View view, Object... args) {
		onStateChanged((AbsListView) args[0], (Integer) args[1]);
	}

	public abstract void onStateChanged(AbsListView view, int scrollState);
}
