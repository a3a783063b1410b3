/*
 * Broadcast receiver that relays any intent to its activity's notifyLanguageChanged, reaching both
 * notifier targets and registered listeners.
 */
package com.bk.android.time.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class LanguageReceiver extends BroadcastReceiver {

	final AbsAppActivity activity;

	LanguageReceiver(AbsAppActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.notifyLanguageChanged();
	}

}
