/*
 * Records integral events as timestamped key-value strings in a preferences store, but writes only
 * when the device channel is interiorTest. Each log method formats its arguments as name_value
 * pairs joined by double underscores and passes them to writeLog, which appends a timestamp to the
 * key. dumpLog reads all stored entries back into a quoted, brace-delimited string.
 * recordStartTime stamps the first start once, and clearExpiredLog wipes the store when that start
 * is more than a day old or lies in the future.
 */
package com.bk.android.time.integral;

import com.bk.android.dao.PreferencesDao;
import com.bk.android.time.app.App;
import com.bk.android.time.data.dao.DBPreferencesProvider;
import com.bk.android.time.integral.bk.AppDownloadManager;
import com.bk.android.util.DateUtils;
import com.bk.android.util.DeviceInfo;
import com.bk.android.util.FileUtils;

import java.util.ArrayList;

/**
 * 积分日志，仅在 interiorTest 渠道下记录
 */
public class IntegralLog {

	/**
	 * Returns null when the store yields no list, while an empty list gives {}. Elements 0 and 1
	 * of each array are quoted and joined with a colon, so an array of k and v becomes 'k':'v'.
	 */
	public static String dumpLog() {
		StringBuffer logText = new StringBuffer();

		@SuppressWarnings("unchecked")
		ArrayList<String[]> logs = getPreferences().getAll(
				"PREFERENCE_TYPE_BK_INTEGRAL_LOG");
		if (logs == null) {
			return null;
		}

		logText.append("{");
		for (int i = 0; i < logs.size(); i++) {
			String[] log = logs.get(i);
			logText.append("'").append(log[0]).append("'").append(":")
					.append("'").append(log[1]).append("'");

			// Leaving out the comma after the last entry gives output like {'a':'1','b':'2'}.
			if (i < logs.size() - 1) {
				logText.append(",");
			}
		}
		logText.append("}");

		return logText.toString();
	}

	public static void logEvent(String event) {
		// A single space is stored as the value, so plain events never have an empty value.
		writeLog(event, " ");
	}

	public static void logInstallResult(String packageName, Boolean isAdded) {
		// Builds a value such as packageName_com.x__isAdded_true__appState_ followed by the state
		// that AppDownloadManager reports at logging time, not a state supplied by the caller.
		String value = new StringBuffer().append("packageName").append("_")
				.append(packageName).append("__").append("isAdded").append("_")
				.append(isAdded).append("__").append("appState").append("_")
				.append(AppDownloadManager.getAppState(packageName)).toString();

		writeLog("onInstallResult", value);
	}

	public static void logCheckPreTask(String packageName, String recentStr) {
		String value = new StringBuffer().append("packageName").append("_")
				.append(packageName).append("__").append("recentStr")
				.append("_").append(recentStr).toString();

		writeLog("onCheckPreTask", value);
	}

	public static void  logCheckLocalFinish(String packageName, String taskId,
			Boolean isPreTask, long oldTime, long difference) {
		// difference is rendered through DateUtils.formatDuration, while oldTime is appended as a
		// raw long.
		String value = new StringBuffer().append("packageName").append("_")
				.append(packageName).append("__").append("taskId").append("_")
				.append(taskId).append("__").append("isPreTask").append("_")
				.append(isPreTask).append("__").append("oldTime").append("_")
				.append(oldTime).append("__").append("difference").append("_")
				.append(DateUtils.formatDuration(difference)).toString();

		writeLog("onCheckLocalFinsh", value);
	}

	public static void logInstall(String packageName, String filePath,
			boolean isBackground, boolean isTopActivity) {
		// Whether the file exists is checked from filePath at the moment of logging.
		String value = new StringBuffer().append("packageName").append("_")
				.append(packageName).append("__").append("isFileExists")
				.append("_").append(FileUtils.isFileExists(filePath)).append("__")
				.append("isBackground").append("_").append(isBackground)
				.append("__").append("isTopActivity").append("_")
				.append(isTopActivity).append("__").append("appState")
				.append("_").append(AppDownloadManager.getAppState(packageName))
				.toString();

		writeLog("onInstall", value);
	}

	public static void logPreGotoInstall(String packageName, boolean isUser) {
		String value = new StringBuffer().append("packageName").append("_")
				.append(packageName).append("__").append("isUser").append("_")
				.append(isUser).toString();

		writeLog("onPreGotoInstall", value);
	}

	public static void logCheckActivateTask(String packageName,
			boolean isOpen, boolean hasActivateTask) {
		String value = new StringBuffer().append("packageName").append("_")
				.append(packageName).append("__").append("isUser").append("_")
				.append(isOpen).append("__").append("hasActivateTask")
				.append("_").append(hasActivateTask).append("__")
				.append("appState").append("_")
				.append(AppDownloadManager.getAppState(packageName)).toString();

		writeLog("onCheckActivateTask", value);
	}

	public static void logViewStart(boolean isRestore) {
		String value = new StringBuffer().append("isRestore").append("_")
				.append(isRestore).toString();

		writeLog("onViewStart", value);
	}

	public static void logViewResume() {

		// The stored value is a fixed dashed separator line that marks each resume in the dump.
		String value = new StringBuffer().append("--------------------------")
				.toString();

		writeLog("onViewResume", value);
	}

	public static void writeLog(String key, String value) {
		// The channel check runs on every call, and outside interiorTest nothing is stored. The
		// key gets an underscore plus the current time as yyyy_MM_dd_HH:mm:ss, so two writes of
		// the same event within one second share a key.
		if ("interiorTest".equals(DeviceInfo
				.getChannel(App.initCrashHandler()))) {

			getPreferences().putString(
					key
							+ "_"
							+ DateUtils.format("yyyy_MM_dd_HH:mm:ss",
									System.currentTimeMillis()), value,
					"PREFERENCE_TYPE_BK_INTEGRAL_LOG");
		}
	}

	public static void logViewRelease() {
		logEvent("onViewRelease");
	}

	public static void logManagerStart() {
		// The start time is recorded before the start event is written.
		recordStartTime();
		logEvent("onManagerStart");
	}

	public static void logManagerDestroy() {
		// The destroy event is written first and the store may then be cleared, so that entry can
		// be wiped right after it is written.
		logEvent("onManagerDestory");
		clearExpiredLog();
	}

	public static void logManagerGotoView() {
		logEvent("onManagerGotoView");
	}

	public static void recordStartTime() {
		if ("interiorTest".equals(DeviceInfo
				.getChannel(App.initCrashHandler()))) {
			// The time entry is written only if absent, so it keeps the first start, and later
			// starts don't move the one-day window; it resets only when the store is cleared.
			if (!getPreferences().contains("time",
					"PREFERENCE_TYPE_BK_INTEGRAL_LOG")) {
				getPreferences().putLong("time", System.currentTimeMillis(),
						"PREFERENCE_TYPE_BK_INTEGRAL_LOG");
			}
		}
	}

	public static long getStartTime() {
		// Returns 0 outside interiorTest and when no time is stored.
		return "interiorTest".equals(DeviceInfo
				.getChannel(App.initCrashHandler()))?
				getPreferences().getLong("time",
						"PREFERENCE_TYPE_BK_INTEGRAL_LOG", 0l) : 0;
	}

	private static PreferencesDao getPreferences() {
		return DBPreferencesProvider.getStore();
	}
	
	// 日志超过一天（或时间异常）时清空
	public static void clearExpiredLog() {
		// With a start time of 0, differTime is the whole current epoch time, far beyond a day, so
		// on a non-test channel the store is always cleared.
		long differTime = System.currentTimeMillis() - getStartTime();
		
		// 24*60*60*1000 is 86,400,000 ms, one day; a negative difference means the clock now reads
		// earlier than the recorded start.
		if (differTime < 0 || differTime > 24 * 60 * 60 * 1000) {
			getPreferences().clear("PREFERENCE_TYPE_BK_INTEGRAL_LOG");
		}
	}
}
