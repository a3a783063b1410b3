/*
 * Runs the update check through UpdateManager when posted, and skips it if the main activity is
 * already finishing by then.
 */
package com.bk.android.time.ui.activiy;

import com.bk.android.time.update.UpdateManager;

class MainUpdateRunnable implements Runnable {
    final MainActivity activity;

    MainUpdateRunnable(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!this.activity.isFinishing()) {
            UpdateManager.runUpdateCheck();
        }
    }
}
