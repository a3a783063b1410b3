package com.bk.android.binding.command;

import android.view.View;

import gueei.binding.Command;

/** Runs when the bound view gains the focus. */
public abstract class OnGainFocusCommand extends Command {

	@Override
	public void invoke(View view, Object... args) {
		onGainFocus(view);
	}

	public abstract void onGainFocus(View view);
}
