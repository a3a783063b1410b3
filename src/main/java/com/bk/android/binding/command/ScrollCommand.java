/*
 * Adapts the binder's command call to onScrolled. The args are read as the list, then the first
 * visible position, the visible count and the total count.
 */
package com.bk.android.binding.command;

import android.view.View;
import android.widget.AbsListView;

import gueei.binding.Command;

/** Runs when the bound list scrolls. */
public abstract class ScrollCommand extends Command {

	@Override
	public void invoke(View view, Object... args) {
		onScrolled((AbsListView) args[0], (Integer) args[1], (Integer) args[2], (Integer) args[3]);
	}

	public abstract void onScrolled(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
}
