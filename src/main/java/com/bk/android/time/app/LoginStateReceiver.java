/*
 * Broadcast receiver that, on each intent, reads the login state from UserProfileStore rather than
 * from the intent and passes it to the activity's notifyLoginStateChanged.
 */
package com.bk.android.time.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bk.android.time.data.UserProfileStore;

class LoginStateReceiver extends BroadcastReceiver {

	final AbsAppActivity activity;

	LoginStateReceiver(AbsAppActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.notifyLoginStateChanged(UserProfileStore.isLoggedIn());
	}
}
