/*
 * Gives the pager a fixed number of pages, each a MainTabFragment created from its position.
 */
package com.bk.android.time.ui.activiy;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.bk.android.time.ui.fragment.MainTabFragment;

/** MainActivity's pages, one MainTabFragment each. */
class MainPagerAdapter extends FragmentPagerAdapter {
	private final int count;

	MainPagerAdapter(FragmentManager fm, int count) {
		super(fm);
		this.count = count;
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter calls this only when the manager holds no fragment for the position
		// yet.
		return MainTabFragment.newInstance(position);
	}

	@Override
	public int getCount() {
		return count;
	}
}
