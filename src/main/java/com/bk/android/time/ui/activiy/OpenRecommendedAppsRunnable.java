/*
 * Each time it runs, opens BKIntegralActivity from the CommonWebActivity it holds.
 */
package com.bk.android.time.ui.activiy;

import com.bk.android.time.integral.bk.BKIntegralActivity;

class OpenRecommendedAppsRunnable implements Runnable {
    final CommonWebActivity activity;

    OpenRecommendedAppsRunnable(CommonWebActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        BKIntegralActivity.start(activity);
    }
}
