package com.bk.android.binding.command;

import android.view.View;

import gueei.binding.Command;

/** Runs when the bound view is clicked; a subclass overrides onClick or onViewClick. */
public abstract class ViewClickCommand extends Command {

	@Override
	public void invoke(View view, Object... args) {
		onClick(view);
	}

	public void onClick(View view) {
		onViewClick(view);
	}

	public void onViewClick(View view) {
	}
}
