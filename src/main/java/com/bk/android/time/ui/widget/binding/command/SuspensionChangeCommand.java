package com.bk.android.time.ui.widget.binding.command;

import android.view.View;

import gueei.binding.Command;

/** Runs when the pinned group header of the bound list changes. */
public abstract class SuspensionChangeCommand extends Command {

	@Override
	public void invoke(View view, Object... args) {
		onSuspensionChanged((Integer) args[0], (Integer) args[1]);
	}

	public abstract void onSuspensionChanged(int currentPosition, int previousPosition);
}
