/*
 * Sends taps on the right head button to the activity's callback dispatch with fromLeft set to
 * false.
 */
package com.bk.android.time.ui;

import android.view.View;

class RightButtonClickListener implements View.OnClickListener {

	final BaseAppActivity activity;

	RightButtonClickListener(BaseAppActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		this.activity.dispatchHeadButtonClick(false);
	}
}
