/*
 * Finishes the guard activity when run, so that closing it can be posted as a Runnable.
 */
package com.bk.android.time.ui.activiy;

class GuardFinishRunnable implements Runnable {
    final GuardActivity activity;

    GuardFinishRunnable(GuardActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.finish();
    }
}
