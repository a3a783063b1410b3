/*
 * Shows or hides the views of the main screen's four tab fragments to match the ViewPager, and
 * reports the selected page to the activity. Fragments are looked up by the tag that getTabTag
 * gives for each index. A fragment that is missing or has no view is skipped.
 */
package com.bk.android.time.ui.activiy;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

class MainPageChangeListener implements ViewPager.OnPageChangeListener {
    final MainActivity activity;

    MainPageChangeListener(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        Fragment fragment;
        // A non-zero offset means a drag between position and position + 1 is in progress. For
        // example, at position 1 with offset 0.4, tabs 1 and 2 are both made visible.
        if (positionOffset != 0.0f) {
            // While scrolling, both the current and the next page must be visible
            Fragment currentFragment = this.activity.getSupportFragmentManager().findFragmentByTag(this.activity.getTabTag(position));
            if (currentFragment != null && currentFragment.getView() != null) {
                currentFragment.getView().setVisibility(View.VISIBLE);
            }
            fragment = this.activity.getSupportFragmentManager().findFragmentByTag(this.activity.getTabTag(position + 1));
            if (fragment == null || fragment.getView() == null) {
                return;
            }
        } else {
            // Settled on a page: show only that tab and hide the others
            for (int i = 0; i < 4; i++) {
                fragment = this.activity.getSupportFragmentManager().findFragmentByTag(this.activity.getTabTag(i));
                if (fragment != null && fragment.getView() != null) {
                    if (i != position) {
                        fragment.getView().setVisibility(View.GONE);
                    } else {
                        fragment.getView().setVisibility(View.VISIBLE);
                    }
                }
            }
            return;
        }
        // This is reached only when the next page's fragment and its view both exist.
        fragment.getView().setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageSelected(int position) {
        this.activity.setCurrentIndex(position);
    }
}
