package com.bk.android.time.integral.bk;

import com.bk.android.time.app.App;
import com.bk.android.time.data.dao.DBPreferencesProvider;
import com.bk.android.util.DeviceInfo;

/**
 * Install bookkeeping per package, kept in the preferences store: pending (the installer was
 * started by a task), marked (installed through a task: it is opened and counted), and installed
 * outside the task flow (left out of the recommended apps).
 */
public class AppDownloadManager {
	private static final String GROUP_PENDING = "APP_PENDING_INSTALL";
	private static final String GROUP_MARKED = "APP_MARKED_INSTALL";
	private static final String GROUP_OUTSIDE = "APP_OUTSIDE_INSTALL";

	private static boolean get(String packageName, String group) {
		return DBPreferencesProvider.getStore().getBoolean(packageName, group, false);
	}

	private static void put(String packageName, boolean value, String group) {
		DBPreferencesProvider.getStore().putBoolean(packageName, value, group);
	}

	/** For the integral log: pending, marked, outside or none. */
	public static String getAppState(String packageName) {
		if (isPendingInstall(packageName)) {
			return "pending";
		} else if (isMarkedApp(packageName)) {
			return "marked";
		} else if (isExcluded(packageName)) {
			return "outside";
		}
		return "none";
	}

	public static void recordInstall(String packageName) {
		put(packageName, true, GROUP_PENDING);
	}

	public static boolean isPendingInstall(String packageName) {
		return get(packageName, GROUP_PENDING);
	}

	public static void finishPendingInstall(String packageName) {
		put(packageName, false, GROUP_PENDING);
		put(packageName, true, GROUP_MARKED);
	}

	public static void removeDownloadInfo(String packageName) {
		put(packageName, false, GROUP_PENDING);
	}

	public static void markInstalled(String packageName) {
		put(packageName, true, GROUP_OUTSIDE);
	}

	public static boolean isExcluded(String packageName) {
		return get(packageName, GROUP_OUTSIDE);
	}

	public static boolean isMarkedApp(String packageName) {
		return get(packageName, GROUP_MARKED);
	}

	public static void unmarkApp(String packageName) {
		put(packageName, false, GROUP_MARKED);
		put(packageName, false, GROUP_OUTSIDE);
	}

	public static boolean isInstalled(String packageName) {
		return DeviceInfo.isPackageInstalled(App.initCrashHandler(), packageName);
	}
}
