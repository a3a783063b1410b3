/*
 * Opens device settings through DeviceInfo, using the activity's self reference, when the network
 * error button is tapped.
 */
package com.bk.android.time.ui;

import android.view.View;

import com.bk.android.util.DeviceInfo;

class SettingsClickListener implements View.OnClickListener {
	final BaseAppActivity activity;

	SettingsClickListener(BaseAppActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		DeviceInfo.openSettings(this.activity.self);
	}
}
