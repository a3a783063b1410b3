/*
 * Listener that IntegralDispatcher hands to managers. On construction, its instance initializer
 * creates a UserModel and stores the Context returned by App.initCrashHandler.
 */
package com.bk.android.time.integral;

import android.content.Context;

import com.bk.android.time.app.App;
import com.bk.android.time.model.lightweight.UserModel;

final class IntegralCallback implements IntegralManager.IntegralListener{
	
	private Context context;
	private UserModel store;
	
	{
		store = new UserModel();
		context = App.initCrashHandler();
	}
	
}
