package com.bk.android.binding.command;

import android.support.v4.view.ViewPager;
import android.view.View;

import gueei.binding.Command;

/** Runs when a page of the bound ViewPager is selected. */
public abstract class OnPageSelectedCommand extends Command {

	@Override
	public void invoke(View view, Object... args) {
		onPageSelected((ViewPager) args[0], (Integer) args[1]);
	}

	public abstract void onPageSelected(ViewPager parent, int position);
}
