package com.bk.android.binding.command;

import android.view.View;
import android.widget.AdapterView;

import gueei.binding.Command;

/** Runs when an item of the bound AdapterView is clicked. */
public abstract class OnItemClickCommand extends Command {

	@Override
	public void invoke(View view, Object... args) {
		onItemClick((AdapterView<?>) args[0], (View) args[1], (Integer) args[2], (Long) args[3]);
	}

	public abstract void onItemClick(AdapterView<?> parent, View view, int position, long id);
}
