/*
 * Sends taps on the left head button to the activity's callback dispatch with fromLeft set to
 * true.
 */
package com.bk.android.time.ui;

import android.view.View;

class LeftButtonClickListener implements View.OnClickListener {
	final BaseAppActivity activity;

	LeftButtonClickListener(BaseAppActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		this.activity.dispatchHeadButtonClick(true);
	}
}
