/*
 * Runnable that asks the App's user model to fetch user info.
 */
package com.bk.android.time.app;

class RefreshTask implements Runnable {

	final App app;

	RefreshTask(App app) {
		this.app = app;
	}

	@Override
	public void run() {
		app.userModel.fetchUserInfo();
	}
}
