/*
 * Installs a downloaded app when its notification is opened. register maps a package name to its
 * task in a static table that lasts for the process. createIntent carries the package name, and
 * onCreate looks up the app and its task, starts the install and finishes without showing
 * anything.
 */
package com.bk.android.time.ui.activiy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bk.android.time.integral.bk.AppInfo;
import com.bk.android.time.integral.bk.AppTaskInfo;
import com.bk.android.time.integral.bk.AppTaskManager;

import java.util.HashMap;

/**
 * Target of the "download done" notification: installs the downloaded app with the task that was
 * registered for it, then closes.
 */
public class NotificationActivity extends Activity {
	private static final String EXTRA_PACKAGE_NAME = "package_name";

	/**
	 * Keyed by package name, so registering the same package again replaces the earlier task.
	 */
	private static final HashMap<String, AppTaskInfo> tasks = new HashMap<String, AppTaskInfo>();

	public static Intent createIntent(Context context, String packageName) {
		Intent intent = new Intent(context, NotificationActivity.class);
		intent.putExtra(EXTRA_PACKAGE_NAME, packageName);
		// NEW_TASK lets the intent start from a context that is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	public static void register(AppInfo appInfo, AppTaskInfo taskInfo) {
		tasks.put(appInfo.getPackageName(), taskInfo);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String packageName = getIntent().getStringExtra(EXTRA_PACKAGE_NAME);
		if (packageName != null) {
			AppTaskManager manager = AppTaskManager.getInstance();
			AppInfo appInfo = manager.getAppInfoByPackage(packageName);
			if (appInfo != null) {
				// tasks.get returns null when nothing was registered for the package, and that
				// null is passed on as it is.
				manager.startInstall(appInfo, tasks.get(packageName), true);
			}
		}
		// Finishes on every path, including a missing package name or an unknown app.
		finish();
	}
}
