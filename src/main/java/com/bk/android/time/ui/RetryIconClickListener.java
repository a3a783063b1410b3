/*
 * Hides the loading and retry overlay when its icon is tapped; the icon is clickable only for
 * closeable errors.
 */
package com.bk.android.time.ui;

import android.view.View;

class RetryIconClickListener implements View.OnClickListener {
	final BaseAppActivity activity;

	RetryIconClickListener(BaseAppActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		this.activity.hideLoading();
	}
}
