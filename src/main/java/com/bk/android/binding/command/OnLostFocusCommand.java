package com.bk.android.binding.command;

import android.view.View;

import gueei.binding.Command;

/** Runs when the bound view loses the focus. */
public abstract class OnLostFocusCommand extends Command {

	@Override
	public void invoke(View view, Object... args) {
		onLostFocus(view);
	}

	public abstract void onLostFocus(View view);
}
