package com.bk.android.binding.command;

import android.view.View;

import gueei.binding.Command;

/** Runs when the bound view is clicked. */
public abstract class OnClickCommand extends Command {

	@Override
	public void invoke(View view, Object... args) {
		onClick(view);
	}

	public abstract void onClick(View view);
}
