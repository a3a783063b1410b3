/*
 * Logs the login success, finishes the given ActionDispatchActivity, then posts a NoOpRunnable,
 * whose run does nothing, to the main handler.
 */
package com.bk.android.time.ui.activiy;

import com.bk.android.time.app.App;
import com.bk.android.util.Logger;

class LoginSuccessRunnable implements Runnable {
	final ActionDispatchActivity activity;
	
	LoginSuccessRunnable(ActionDispatchActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void run() {
		Logger.info("is login success!!!");
		activity.finish();
		App.getMainHandler().post(new NoOpRunnable(this));
	}
}
