package com.bk.android.time.ui.activiy;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

class MainPageChangeListener implements ViewPager.OnPageChangeListener {
    final MainActivity activity;

    MainPageChangeListener(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    @Override
    public void onPageScrolled(int i, float f, int i2) {
        Fragment findFragmentByTag;
        if (f != 0.0f) {
            // While scrolling, both the current and the next page must be visible
            Fragment findFragmentByTag2 = this.activity.getSupportFragmentManager().findFragmentByTag(this.activity.getTabTag(i));
            if (findFragmentByTag2 != null && findFragmentByTag2.getView() != null) {
                findFragmentByTag2.getView().setVisibility(0);
            }
            findFragmentByTag = this.activity.getSupportFragmentManager().findFragmentByTag(this.activity.getTabTag(i + 1));
            if (findFragmentByTag == null || findFragmentByTag.getView() == null) {
                return;
            }
        } else {
            // Settled on a page: show only that tab and hide the others
            for (int i3 = 0; i3 < 4; i3++) {
                findFragmentByTag = this.activity.getSupportFragmentManager().findFragmentByTag(this.activity.getTabTag(i3));
                if (findFragmentByTag != null && findFragmentByTag.getView() != null) {
                    if (i3 != i) {
                        findFragmentByTag.getView().setVisibility(8);
                    } else {
                        findFragmentByTag.getView().setVisibility(0);
                    }
                }
            }
            return;
        }
        findFragmentByTag.getView().setVisibility(0);
    }

    @Override
    public void onPageSelected(int i) {
        this.activity.setCurrentIndex(i);
    }
}
