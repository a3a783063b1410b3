/*
 * Handles the retry button: hides the overlay while keeping the action, runs the action if
 * present, then cancels and clears it.
 */
package com.bk.android.time.ui;

import android.view.View;

class RetryButtonListener implements View.OnClickListener {
	final BaseAppActivity activity;

	RetryButtonListener(BaseAppActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		this.activity.hideRetryView(false);
		if (this.activity.retryAction != null) {
			this.activity.retryAction.run();
		}
		this.activity.clearRetryAction();
	}
}
