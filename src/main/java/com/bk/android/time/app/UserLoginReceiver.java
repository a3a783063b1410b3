/*
 * Receiver that App registers for login-state broadcasts. On login it tags crash reports with the
 * user id, and on logout it cancels any pending refreshTask on the main handler.
 */
package com.bk.android.time.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bk.android.app.BaseApp;
import com.bk.android.time.data.UserProfileStore;
import com.tencent.bugly.crashreport.CrashReport;

class UserLoginReceiver extends BroadcastReceiver {

	final App app;

	UserLoginReceiver(App app) {
		this.app = app;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (UserProfileStore.isLoggedIn()) {
			CrashReport.setUserId(UserProfileStore.getUserId());
		} else {
			BaseApp.getMainHandler().removeCallbacks(app.refreshTask);
		}
	}
}
