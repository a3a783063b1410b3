package com.bk.android.app;

import android.app.Activity;

/** The base application alone, for tests of the framework without the app's boot work. */
public class TestApp extends BaseApp {

	@Override
	public boolean isDebuggable() {
		return false;
	}

	@Override
	public boolean isLogToFile() {
		return false;
	}

	@Override
	public String getLogDir() {
		return "";
	}

	@Override
	public void onAppEntered(Activity activity) {
	}

	@Override
	public void onLeaveApp() {
	}
}
