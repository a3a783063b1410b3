package com.bk.android.time.ui.activiy;

import com.bk.android.time.integral.bk.BKIntegralActivity;

class CommonWebNoopRunnable implements Runnable {
    final CommonWebActivity activity;

    CommonWebNoopRunnable(CommonWebActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        BKIntegralActivity.start(activity);
    }
}
