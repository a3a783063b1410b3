/*
 * Moves on from the welcome screen: it opens the next queued intent if there is one, otherwise the
 * main screen, and then finishes. The finishedLoading flag stops a second run, and a finishing
 * activity is only marked as loaded.
 */
package com.bk.android.time.ui.activiy;

import android.content.Intent;

import java.util.ArrayList;

class WelcomeRunnable implements Runnable {
    final WelcomeActiviy activity;

    WelcomeRunnable(WelcomeActiviy activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        if (this.activity.isFinishing() || this.activity.finishedLoading) {
            this.activity.finishedLoading = true;
            return;
        }
        try {
            // Launch the next queued intent and pass the remaining ones along with it
            ArrayList queued = this.activity.getIntent().getParcelableArrayListExtra("EXTRA_INTENT_ARR");
            if (queued == null || queued.isEmpty()) {
                Navigator.openMainWithResults(this.activity.self, this.activity.getIntent().getParcelableArrayListExtra("EXTRA_INTENT_ARR"));
            } else {
                // The first intent is taken off the queue and the rest travel with it under the
                // same extra, so each launched screen can pass on the remainder.
                Intent intent = (Intent) queued.remove(0);
                intent.putParcelableArrayListExtra("EXTRA_INTENT_ARR", queued);
                this.activity.startActivity(intent);
            }

        } catch (Exception ignored) {
            // Any failure while reading or launching falls back to opening the main screen with no
            // results.
            Navigator.openMainWithResults(this.activity.self, null);
        }
        this.activity.finish();
        this.activity.finishedLoading = true;
    }
}
