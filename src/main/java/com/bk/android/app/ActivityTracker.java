package com.bk.android.app;

import android.app.Activity;

import java.util.ArrayList;

/**
 * The app's live activities; when the last one is gone the app has been left.
 */
class ActivityTracker {
	private static final ArrayList<Activity> activities = new ArrayList<Activity>();

	static void add(Activity activity) {
		if (!activities.contains(activity)) {
			activities.add(activity);
		}
	}

	static void remove(Activity activity) {
		if (activities.remove(activity) && activities.isEmpty() && BaseApp.getInstance() != null) {
			BaseApp.getInstance().checkLeaveApp();
		}
	}
}
