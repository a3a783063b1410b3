/*
 * Broadcast receiver that, on any intent, makes its owning activity run its exit logic through
 * AbsAppActivity.closeApp.
 */
package com.bk.android.time.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class AppCloseReceiver extends BroadcastReceiver {

	final AbsAppActivity activity;

	AppCloseReceiver(AbsAppActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		AbsAppActivity.closeApp(activity);
	}
}
