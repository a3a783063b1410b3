/*
 * Static helpers that read device and app facts (build fields, version, channel, device id) and
 * launch system screens through intents. Foreground checks use UsageStatsManager on newer API
 * levels and ActivityManager process or task lists on older ones. getChannel keeps its result in a
 * static field and a small file under the app's log directory. Most launch helpers swallow
 * exceptions, so failures are silent.
 */
package com.bk.android.util;

import android.app.ActivityManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.bk.android.app.BaseApp;

import java.io.IOException;
import java.util.Enumeration;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class DeviceInfo {
	/**
	 * Process-wide cache for getChannel; once non-null it is returned with no I/O and is never
	 * reset.
	 */
	private static String channel;

	public static String getModel() {
		return Build.MODEL;
	}

	public static String getManufacturer() {
		return Build.MANUFACTURER;
	}

	public static String getSdkVersion() {
		return Build.VERSION.SDK;
	}

	public static void installApk(Context context, String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK lets a non-Activity context start the installer.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.parse("file://" + path),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	public static void launchApp(Context context, String packageName) {
		try {
			// getLaunchIntentForPackage returns null when the package has no launcher entry. The
			// resulting exception is swallowed, so nothing opens.
			Intent intent = context.getPackageManager()
					.getLaunchIntentForPackage(packageName);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
		}
	}

	public static void clearCache(Context context) {
		try {
			// Deletes the parent of the cache directory, which is the app's data directory, so
			// files beside cache go too; any failure is ignored.
			FileUtils.deleteDir(context.getCacheDir().getParentFile());
		} catch (Exception e) {
		}
	}

	public static void openSettings(Context context) {
		try {
			String action;
			// From Ice Cream Sandwich on, opens the main settings screen; older versions get the
			// wireless settings screen.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				action = Settings.ACTION_SETTINGS;
			} else {
				action = Settings.ACTION_WIRELESS_SETTINGS;
			}
			Intent intent = new Intent(action);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
		}
	}

	public static boolean hasUsageAccess(Context context) {
		boolean hasAccess = true;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			long endTime = System.currentTimeMillis();
			UsageStatsManager usm = (UsageStatsManager) context.getApplicationContext().getSystemService(Context.USAGE_STATS_SERVICE);
			// A null or empty result from a query over all time up to now is read as "no usage
			// access"; below Lollipop the method always answers true.
			List<UsageStats> stats = usm.queryUsageStats(UsageStatsManager.INTERVAL_BEST, 0, endTime);
			return stats != null && !stats.isEmpty();
		}
		return hasAccess;
	}

	public static void openUsageAccessSettings(Context context) {
		// No NEW_TASK flag is added, so the caller must pass an Activity context.
		Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
		context.startActivity(intent);
	}

	/**
	 * 安装软件判断
	 */
	public static boolean isPackageInstalled(Context context, String packageName) {
		PackageInfo packageInfo = null;
		try {
			// An unknown package throws NameNotFoundException, which is caught and logged, leaving
			// packageInfo null and the result false.
			packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (packageInfo == null) {
			return false;
		} else {
			return true;
		}
	}

	public static String getVersionName(Context context) {
		String name = null;
		PackageManager pm = context.getPackageManager();
		String packageName = context.getPackageName();
		PackageInfo packageInfo = null;
		try {
			packageInfo = pm.getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Falls back to "0.0.0" when the package info is missing or its versionName is empty.
		if(packageInfo!=null && !TextUtils.isEmpty(packageInfo.versionName)){
			name = packageInfo.versionName;
		}else{
			name = "0.0.0";
		}
		return name;
	}

	public static int getVersionCode(Context context) {
		int code = 0;
		PackageManager pm = context.getPackageManager();
		String packageName = context.getPackageName();
		PackageInfo packageInfo = null;
		try {
			packageInfo = pm.getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Stays 0 if this package's info cannot be read.
		if(packageInfo!=null){
			code = packageInfo.versionCode;
		}
		return code;
	}

	/**
	 * 获取渠道值：1.先读缓存文件 2.再查找APK中以META-INF/channel_开头的条目
	 * 3.最后读取AndroidManifest.xml中名为CHANNEL的meta-data。取到后写入缓存文件,
	 * 都未取到时返回null
	 */
	public static String getChannel(Context context) {
		if (channel != null) {
			return channel;
		}
		// 先读文件
		channel = FileUtils.readString(getChannelPrefix());
		if (channel != null) {
			return channel;
		}
		String sourceDir = context.getApplicationInfo().sourceDir;
		String key = "META-INF/channel_";
		ZipFile zipfile = null;
		try {
			zipfile = new ZipFile(sourceDir);
			Enumeration<?> entries = zipfile.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = ((ZipEntry) entries.nextElement());
				String entryName = entry.getName();
				// Matches any entry whose name contains the key, not only names that start with
				// it.
				if (entryName.contains(key)) {
					// replaceAll treats the key as a regex; it has no special characters, so
					// "META-INF/channel_abc" yields "abc".
					channel = entryName.replaceAll(key, "");
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closes the APK zip whether or not the scan succeeded or threw.
			if (zipfile != null) {
				try {
					zipfile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		if (channel == null) {
			Object channelObject = null;
			try {
				// Missing or null metaData raises an exception, which is caught, so the channel
				// stays null.
				channelObject = context
						.getPackageManager()
						.getApplicationInfo(context.getPackageName(),
								PackageManager.GET_META_DATA).metaData
						.get("CHANNEL");
			} catch (Exception e) {
				e.printStackTrace();
			}
			channel = channelObject != null ? channelObject.toString() : null;
		}
		// 再写入文件
		if(!TextUtils.isEmpty(channel)){
			// Null or empty values are not written, so a later cold start tries every source
			// again.
			FileUtils.writeString(channel, getChannelPrefix(), false);
		}
		return channel;
	}

	private static String getChannelPrefix() {
		// The cache file is "channel" under BaseApp's log directory, so it depends on BaseApp
		// having an instance.
		return BaseApp.getInstance().getLogDir() + "channel";
	}

	public static String getDeviceId(Context context) {
		// Stays "" if the service is missing or the call throws, for example without phone-state
		// permission.
		String deviceId = "";
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			deviceId = tm.getDeviceId();
		} catch (Exception e) {
		}
		return deviceId;
	}

	public static boolean isAppForeground(Context context, String pkgName) {
		// Strictly above Lollipop, uses usage stats; at Lollipop and below, uses the
		// running-process list.
		if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
			List<UsageStats> result = getUsageStats(context);
			if (result != null && result.size() > 0) {
				// Keyed by last-used time, so lastKey is the package used most recently. Entries
				// with equal timestamps overwrite each other, and the later one in the list wins.
				SortedMap<Long, UsageStats> mySortedMap = new TreeMap<Long, UsageStats>();
				for (UsageStats usageStats : result) {
					mySortedMap.put(usageStats.getLastTimeUsed(), usageStats);
				}
				if (mySortedMap != null && !mySortedMap.isEmpty()) {
					String topActivity = mySortedMap.get(
							mySortedMap.lastKey()).getPackageName();
					if (topActivity.equals(pkgName)) {
						return true;
					}
				}
			}
			// Also false when no stats come back, as happens without usage access.
			return false;
		} else {
			List<ActivityManager.RunningAppProcessInfo> processes = getRunningAppProcesses(context);
			if (processes != null) {
				for (ActivityManager.RunningAppProcessInfo process : processes) {
					if (process != null
							&& process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
							&& process.processName.equals(pkgName)) {
						return true;
					}
				}
			}
			return false;
		}
	}

	public static boolean isActivityForeground(Context context, String pkgName, String className) {
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			String eventPkgName = "";
			String eventClsName = "";

			final long end = System.currentTimeMillis();
			// 只查询最近1000秒内的事件
			final long start = end - 1000*1000;
			UsageStatsManager mUsageStatsManager = (UsageStatsManager)context.getSystemService(Context.USAGE_STATS_SERVICE);
			UsageEvents.Event event = new UsageEvents.Event();
			UsageEvents usageEvents = mUsageStatsManager.queryEvents(start, end);

			// 取最后一次进入前台的组件
			while(usageEvents.hasNextEvent()){
				// One Event object is reused, and each call overwrites its fields.
				usageEvents.getNextEvent(event);
				if( event.getEventType()== UsageEvents.Event.MOVE_TO_FOREGROUND ){
					eventPkgName = event.getPackageName();
					eventClsName = event.getClassName();
				}
			}
			// With no foreground event in the window, both names stay "" and the match fails for
			// any non-empty arguments.
			if(pkgName.equals(eventPkgName) && className.equals(eventClsName)){
				return true;
			}
		}else {
			ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
			// Before Lollipop, the top activity of the first running task is taken as the
			// foreground component.
			ActivityManager.RunningTaskInfo runningTaskInfo = am.getRunningTasks(1).get(0);
			ComponentName cn = runningTaskInfo.topActivity;
			if(cn.getPackageName().equals(pkgName) && cn.getClassName().equals(className)){
				return true;
			}
		}
		return false;
	}

	public static boolean isProcessForeground(Context context, String pkgName) {
		List<ActivityManager.RunningAppProcessInfo> processes = getRunningAppProcesses(context);
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo process : processes) {
				// Relies on the process name equalling the package name, which holds for an app's
				// default process.
				if (process != null
						&& process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
						&& process.processName.equals(pkgName)) {
					return true;
				}
			}
		}
		return false;
	}

	public static List<UsageStats> getUsageStats(Context context) {
		UsageStatsManager mUsageStatsManager = (UsageStatsManager) context
				.getSystemService(Context.USAGE_STATS_SERVICE);
		long now = System.currentTimeMillis();
		// Daily buckets touched within the last 1,000,000 ms (about 16.7 minutes).
		return mUsageStatsManager.queryUsageStats(
				UsageStatsManager.INTERVAL_DAILY, now - 1000000L,
				now);
	}
	
	public static List<ActivityManager.RecentTaskInfo> getRecentTasks(Context context, int maxNum) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// RECENT_WITH_EXCLUDED also returns tasks that are hidden from the recents screen.
		return am.getRecentTasks(maxNum, ActivityManager.RECENT_WITH_EXCLUDED);
	}

	public static List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// ActivityManager may return null here, which is why callers check for null.
		return am.getRunningAppProcesses();
	}
	
	public static ActivityManager getActivityManager(Context context){
		return (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	}
}
