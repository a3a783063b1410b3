package com.bk.android.time.ui.activiy;

import android.content.Context;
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
            ArrayList parcelableArrayListExtra = this.activity.getIntent().getParcelableArrayListExtra("EXTRA_INTENT_ARR");
            if (parcelableArrayListExtra == null || parcelableArrayListExtra.isEmpty()) {
                Navigator.openMainWithResults(this.activity.self, this.activity.getIntent().getParcelableArrayListExtra("EXTRA_INTENT_ARR"));
            } else {
                Intent intent = (Intent) parcelableArrayListExtra.remove(0);
                intent.putParcelableArrayListExtra("EXTRA_INTENT_ARR", parcelableArrayListExtra);
                this.activity.startActivity(intent);
            }

        } catch (Exception ignored) {
            Navigator.openMainWithResults((Context) this.activity.self, (ArrayList) null);
        }
        this.activity.finish();
        this.activity.finishedLoading = true;
    }
}
