package com.bk.android.time.ui.activiy;

class CommonWebNoopRunnable implements Runnable {
    final CommonWebActivity activity;

    CommonWebNoopRunnable(CommonWebActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
    }
}
