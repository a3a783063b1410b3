/*
 * Runs the app-task flow with the real AppTaskManager, DownloadService and receivers against the
 * stub server. setUp points the URL property at the server, drops cached request results and
 * clears AppTaskManager's static instance so each test gets a new manager. downloadAndInstall
 * carries a task app from the download to the installer's intent, packageAdded stands in for the
 * system's package-added broadcast, and runInFront fakes usage stats while advancing the main
 * looper's clock so the run time counts; waitFor idles the looper with real sleeps while
 * background threads and the server work.
 */
package com.bk.android.time.integral.bk;

import static com.bk.android.time.ServerTesting.dropCachedResults;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import com.bk.android.data.cache.NetRequest;
import com.bk.android.download.DownloadService;
import com.bk.android.time.data.AppSettings;
import com.bk.android.time.data.UserProfileStore;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.SimpleData;
import com.bk.android.time.entity.UserInfoData;
import com.bk.android.time.ui.activiy.NotificationActivity;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import stubserver.ApiServer;

/** The app-task flow against the replacement server: download, install, package added, run time, reward. */
@RunWith(RobolectricTestRunner.class)
public class AppTaskFlowTest {
	/**
	 * Both the package name and the APK's file name on the server.
	 */
	private static final String PKG = "com.example.notes";

	private Application app;
	private AppTaskManager manager;

	@Before
	public void setUp() throws Exception {
		ApiServer.start(0);
		System.setProperty("didizq.server.url", ApiServer.getBaseUrl());
		dropCachedResults();
		app = RuntimeEnvironment.getApplication();
		AppSettings.getInstance().setNormalServer(false);
		Field instance = AppTaskManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		// Clearing the static field so getInstance below builds a manager instead of returning one
		// an earlier test left.
		instance.set(null, null);
		manager = AppTaskManager.getInstance();
	}

	@After
	public void tearDown() {
		ApiServer.stop();
	}

	private AppInfo appInfo() {
		// One type 1 task worth 120, with the download URL on this run's server.
		String json = "{\"package_name\":\"" + PKG + "\",\"name\":\"随手记事\",\"url\":\"" + ApiServer.getBaseUrl() + "apk/" + PKG
				+ ".apk\",\"taskList\":[{\"taskId\":\"101\",\"type\":1,\"ext\":\"1,30\",\"taskName\":\"首次试玩\",\"score\":120}]}";
		return new Gson().fromJson(json, AppInfo.class);
	}

	/** Idles the main looper until the condition holds, while the download thread and server work. */
	private void waitFor(Condition condition) throws Exception {
		// Up to 200 passes of 25 ms; the assert afterwards turns a timeout into a test failure.
		for (int i = 0; i < 200 && !condition.holds(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		assertTrue(condition.holds());
	}

	interface Condition {
		boolean holds() throws Exception;
	}

	private List<Notification> notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	private void downloadAndInstall(final AppInfo info) throws Exception {
		manager.startDownloadService();
		Intent start = shadowOf(app).getNextStartedService();
		// Robolectric only records service starts, so the recorded intents are read until
		// DownloadService's one and the service is then built with it by hand.
		while (!DownloadService.class.getName().equals(start.getComponent().getClassName())) {
			start = shadowOf(app).getNextStartedService();
		}
		Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
		manager.startDownload(info);
		// A posted notification is taken as the end of the download.
		waitFor(new Condition() {
			public boolean holds() {
				return !notifications().isEmpty();
			}
		});
		AppInfo row = manager.getAppInfoByPackage(PKG);
		assertEquals(AppInfo.DOWNLOAD_STATE_FINISH, row.getDownloadState());
		assertEquals(new File(row.getApkFilePath()).length(), row.getSize());
		// Tapping "download done" installs through the system installer.
		NotificationActivity.register(info, info.getTasks().get(0));
		// The notification's PendingIntent holds the intent a tap would send; creating
		// NotificationActivity with it stands in for the tap.
		Intent tap = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
		Robolectric.buildActivity(NotificationActivity.class, tap).create();
		waitFor(new Condition() {
			public boolean holds() {
				// peek leaves the intent queued so the line after the wait can take and check it.
				Intent next = shadowOf(app).peekNextStartedActivity();
				return next != null && Intent.ACTION_VIEW.equals(next.getAction());
			}
		});
		Intent installer = shadowOf(app).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", installer.getType());
		assertEquals(row.getApkFilePath(), installer.getData().getPath());
	}

	private void packageAdded(String packageName) {
		PackageInfo packageInfo = new PackageInfo();
		packageInfo.packageName = packageName;
		shadowOf(app.getPackageManager()).installPackage(packageInfo);
		// The manifest's receiver, handed the system's broadcast (Robolectric keeps only the
		// actions of a manifest filter, so it cannot match the package data itself).
		Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName));
		for (ShadowApplication.Wrapper receiver : shadowOf(app).getRegisteredReceivers()) {
			if (receiver.broadcastReceiver instanceof AppInfoReceiver) {
				receiver.broadcastReceiver.onReceive(app, added);
			}
		}
		// Runs work the receiver posted to the main looper before the test checks state.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void downloadFromTheServerReachesTheInstallerAndPackageAddedMarksTheAppInstalled() throws Exception {
		AppInfo info = appInfo();
		downloadAndInstall(info);
		assertTrue(AppDownloadManager.isPendingInstall(PKG));

		packageAdded(PKG);
		// The downloaded package is counted as the task's install, its row moves to the install
		// state and the APK file is removed.
		assertTrue(AppDownloadManager.isMarkedApp(PKG));
		assertEquals(AppInfo.DOWNLOAD_STATE_INSTALL, manager.getAppInfoByPackage(PKG).getDownloadState());
		assertFalse(new File(info.getApkFilePath()).exists());

		// A package the user installed on his own is not counted as a task install.
		packageAdded("com.example.weather");
		assertFalse(AppDownloadManager.isMarkedApp("com.example.weather"));
		assertTrue(AppDownloadManager.isExcluded("com.example.weather"));
	}

	private UserInfoData autoLogin() {
		// Called straight, outside RequestManager; used both for the user id and to read the total
		// score back.
		return AbsNetDataRequest.request(new NetRequest("POST", "", "autoLogin"), UserInfoData.class);
	}

	private int countDone() {
		int count = 0;
		for (Notification notification : notifications()) {
			// Counts notifications with the completion title, so a second reward would show as a
			// count of two.
			count += "任务完成!".equals(shadowOf(notification).getContentTitle()) ? 1 : 0;
		}
		return count;
	}

	/** The app stays in front while the task's run time is counted on the main looper's clock. */
	private void runInFront(AppTaskInfo task, int seconds) throws Exception {
		long now = System.currentTimeMillis();
		// Usage stats with PKG last used now make the app look in front.
		shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE)).addUsageStats(UsageStatsManager.INTERVAL_DAILY,
				ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName(PKG).setFirstTimeStamp(now - 1000)
						.setLastTimeStamp(now).setLastTimeUsed(now).build());
		manager.startAutoOpenTask(PKG, task);
		// seconds / 2 steps of two seconds each: 20 gives ten steps, 34 gives seventeen, and an
		// odd count drops its last second.
		for (int i = 0; i < seconds / 2; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		}
	}

	@Test
	public void completingATasksRunTimeCreditsItsRewardOnceAndTheTaskShowsDone() throws Exception {
		UserProfileStore.setUserId(autoLogin().getData().getId());
		AppTaskInfo task = appInfo().getTasks().get(0);
		// A type 2 task that came without its "ext" (duration, target page) is skipped by the auto-open.
		manager.startAutoOpenTask(PKG, new Gson().fromJson("{\"taskId\":\"103\",\"type\":2,\"taskName\":\"打开页面\",\"score\":50}",
				AppTaskInfo.class));

		runInFront(task, 20);
		// Twenty seconds in front is not yet enough for the task.
		assertEquals(0, countDone());
		runInFront(task, 34);
		// After the further 34 seconds exactly one completion notification appears.
		waitFor(new Condition() {
			public boolean holds() {
				return countDone() == 1;
			}
		});
		// The server credited the task's score of 120.
		assertEquals(120, autoLogin().getData().getTotalScore());
		AppInfoData detail = AbsNetDataRequest.request(new NetRequest("GET", "app_id=1", "getAppInfo"), AppInfoData.class);
		// The app's detail from the server now marks the task finished.
		assertTrue(detail.getData().getTasks().get(0).isFinished());

		// A second claim of the same task is refused and credits nothing.
		SimpleData again = (SimpleData) new SubmitAppTaskRequest(task.getId()).loadData(app);
		assertFalse(again.isSuccess());
		assertEquals(120, autoLogin().getData().getTotalScore());
	}
}
