/*
 * Runs the app-task screens against the stub API server, checking what their view models bind and
 * which screens they start. Each test starts the server, logs in and clears the AppTaskManager
 * singleton. Helpers then write straight into the server's per-user records (joined apps in
 * milliseconds, finished tasks in seconds) to set up state before a screen loads. Every check goes
 * through waitFor, which idles the main looper between polls. The tests share one set of seeded
 * data: apps 1 and 2 have two tasks each, task 101 is app 1's, and tasks 201 and 202 are app 2's.
 */
package com.bk.android.time.ui.activiy;

import static com.bk.android.time.ServerTesting.field;
import static com.bk.android.time.ServerTesting.startServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bk.android.data.cache.NetRequest;
import com.bk.android.time.data.UserProfileStore;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.SimpleData;
import com.bk.android.time.entity.UserInfoData;
import com.bk.android.time.integral.IntegralProxy;
import com.bk.android.time.integral.bk.AppDownloadManager;
import com.bk.android.time.integral.bk.AppInfo;
import com.bk.android.time.integral.bk.AppInfoDao;
import com.bk.android.time.integral.bk.AppInfoReceiver;
import com.bk.android.time.integral.bk.AppTaskManager;
import com.bk.android.time.integral.bk.BKIntegralActivity;
import com.bk.android.time.integral.bk.BKIntegralViewModel;
import com.bk.android.time.model.BackgroundExecutor;
import com.bk.android.time.model.lightweight.AddImgModel;
import com.bk.android.time.model.lightweight.AppTaskDetailViewModel;
import com.bk.android.time.model.lightweight.AppTaskDoneViewModel;
import com.bk.android.time.model.lightweight.ImagesViewModel;
import com.bk.android.time.model.lightweight.IndexViewModel;
import com.bk.android.util.DeviceInfo;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.ApiServer;

/** The app-task screens against the replacement server: list, detail, screenshots, completed list. */
@RunWith(RobolectricTestRunner.class)
public class AppTaskScreensTest {
	private Application app;

	@Before
	public void setUp() throws Exception {
		startServer();
		app = RuntimeEnvironment.getApplication();
		// The manager is a static singleton; clearing it keeps one test's callbacks and state out
		// of the next test.
		newTaskManager();
		UserInfoData user = AbsNetDataRequest.request(new NetRequest("POST", "", "autoLogin"), UserInfoData.class);
		UserProfileStore.setUserId(user.getData().getId());
	}

	@After
	public void tearDown() throws Exception {
		ApiServer.stop();
		// Cleared again so whatever runs next also starts without this test's manager.
		newTaskManager();
	}

	private void newTaskManager() throws Exception {
		// Reflection sets the private static instance field to null.
		Field manager = AppTaskManager.class.getDeclaredField("instance");
		manager.setAccessible(true);
		manager.set(null, null);
	}

	/**
	 * Lets conditions throw checked exceptions, so reflective reads can sit inside them.
	 */
	interface Condition {
		boolean holds() throws Exception;
	}

	/**
	 * Tests the condition before each idle, up to 200 polls 25 ms apart, then asserts it.
	 */
	private void waitFor(Condition condition) throws Exception {
		for (int i = 0; i < 200 && !condition.holds(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		assertTrue(condition.holds());
	}

	@SuppressWarnings("unchecked")
	private Object serverUser() throws Exception {
		// The current user's record in the server's users map, looked up by the stored user id.
		return ((Map<String, Object>) field(field(ApiServer.class, "actions"), "users")).get(UserProfileStore.getUserId());
	}

	/** The server's record that the user joined an app at the given time. */
	@SuppressWarnings("unchecked")
	private void joined(int appId, long time) throws Exception {
		Object user = serverUser();
		((Map<Integer, Long>) field(user, "joined")).put(appId, time);
	}

	private AppInfo app(int id) {
		// Gson sets only the id; every other field keeps its Java default, and the detail screen
		// loads the rest.
		return new Gson().fromJson("{\"id\":" + id + "}", AppInfo.class);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void listShowsTheServersAppsWithEachTasksState() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		IndexViewModel list = appList(main);
		// The first row shows the icon that the server serves.
		final android.widget.ImageView icon = (android.widget.ImageView) main.findViewById(com.didizq.R.id.index_item_icon_iv);
		// The icon arrives asynchronously; the wait ends once a bitmap drawable is set.
		waitFor(() -> icon.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
		IndexViewModel.ItemViewModel notes = list.bItems.get(0);
		assertEquals("随手记事", notes.bName.get());
		assertEquals("下载安装", notes.bStateTitle.get());
		// Task numbers read as position over task count.
		assertEquals("1/2", notes.bTaskNo1.get());
		assertEquals("首次试玩", notes.bTaskDesc1.get());
		assertEquals("2/2", notes.bTaskNo2.get());
		// The third app shows no second task.
		assertFalse(list.bItems.get(2).bTask2Show.get());
		// "show all" opens the app's detail.
		notes.bShowAllClickCommand.onClick(null);
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(AppTaskDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(1, ((AppInfo) detail.getSerializableExtra("app_info")).getId());
	}

	@Test
	public void aRewardedTaskShowsDoneOnTheListAndTheDetailWithoutLeavingThem() throws Exception {
		// Joined just now, so the first task's day is today.
		joined(1, System.currentTimeMillis());
		// The notes app was installed through its task.
		AppInfo installed = new Gson().fromJson("{\"id\":1,\"package_name\":\"com.example.notes\"}", AppInfo.class);
		installed.setDownloadState(AppInfo.DOWNLOAD_STATE_INSTALL);
		// Recorded locally as installed, which turns the row's action into continuing the task.
		AppInfoDao.insertAppInfo(installed);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		IndexViewModel list = appList(main);
		assertEquals("继续任务", list.bItems.get(0).bStateTitle.get());
		AppTaskDetailViewModel detail = detail(1);
		assertTrue(detail.bTaskInfoItems.get(0).bCanFinish.get());

		// Both screens stay open while the task is submitted; the wait shows that the list updates
		// in place.
		AppTaskManager.getInstance().submitAppTask("101");
		waitFor(new Condition() {
			public boolean holds() {
				return "今天已完成".equals(list.bItems.get(0).bStateTitle.get());
			}
		});
		assertEquals("还有0.80没赚", list.bItems.get(0).bDesc.get().toString());
		assertFalse(detail.bTaskInfoItems.get(0).bCanFinish.get());
	}

	@Test
	public void detailMarksTasksCanFinishOrOverdueFromTheirDaysAndStartTime() throws Exception {
		joined(1, System.currentTimeMillis());
		// Three days in milliseconds: 3 × 24 × 60 × 60 × 1000 = 259,200,000.
		joined(2, System.currentTimeMillis() - 3L * 24 * 60 * 60 * 1000);
		AppTaskDetailViewModel day = detail(1);
		// Day 1 of the notes app is today; its day 2 is tomorrow.
		assertTrue(day.bTaskInfoItems.get(0).bCanFinish.get());
		assertFalse(day.bTaskInfoItems.get(1).bCanFinish.get());
		assertFalse(day.bTaskInfoItems.get(1).bIsOverdue.get());

		// The weather app's first day is three days ago.
		final AppTaskDetailViewModel late = detail(2);
		assertTrue(late.bTaskInfoItems.get(0).bIsOverdue.get());
		assertFalse(late.bTaskInfoItems.get(0).bCanFinish.get());

		// A reload, once the first task is done, binds the same rows, not twice as many.
		finished("201");
		// The reload comes after task 201 is marked finished on the server, so the existing first
		// row must turn finished.
		late.loadAppInfo();
		waitFor(() -> late.bTaskInfoItems.get(0).bIsFinish.get());
		// Still two rows; appending would have made four.
		assertEquals(2, late.bTaskInfoItems.size());
	}

	@Test
	public void tappingTheSecondScreenshotOpensTheSecondImage() throws Exception {
		// App 2's detail carries two screenshots, and the wait below is for both.
		final AppTaskDetailActivity detail = Robolectric.buildActivity(AppTaskDetailActivity.class,
				new Intent(app, AppTaskDetailActivity.class).putExtra("app_info", app(2))).setup().get();
		final ViewGroup shots = (ViewGroup) detail.findViewById(com.didizq.R.id.images_lay);
		waitFor(new Condition() {
			public boolean holds() {
				return shots.getChildCount() == 2;
			}
		});
		// Tapping the second screenshot must start the viewer at index 1.
		shots.getChildAt(1).performClick();
		Intent images = shadowOf(detail).getNextStartedActivity();
		assertEquals(ImagesActivity.class.getName(), images.getComponent().getClassName());
		ImagesActivity viewer = Robolectric.buildActivity(ImagesActivity.class, images).setup().get();
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) viewer.findViewById(com.didizq.R.id.images_vp);
		assertEquals(1, pager.getCurrentItem());
		// Swiped back to the first image, a refresh of the viewer stays there.
		pager.setCurrentItem(0);
		// The model is read reflectively from the viewer's private field.
		ImagesViewModel model = (ImagesViewModel) field(viewer, "viewModel");
		model.refreshCurrentPosition();
		assertEquals(0, pager.getCurrentItem());
		// The title is position over count, counted from 1.
		assertEquals("1/2", model.bTitle.get());
	}

	@Test
	public void aDoneAppsDetailShowsEveryRecommendedAppAndATapOpensThatAppsDetail() throws Exception {
		// Both of app 2's tasks are finished before its detail opens, and the detail then lists
		// recommended apps.
		finished("201");
		finished("202");
		AppTaskDetailActivity detail = Robolectric.buildActivity(AppTaskDetailActivity.class,
				new Intent(app, AppTaskDetailActivity.class).putExtra("app_info", app(2))).setup().get();
		final android.widget.ListView apps = (android.widget.ListView) detail.findViewById(com.didizq.R.id.recommend_apps_lv);
		// Waits until two rows exist and the second lies fully inside the list, so the click lands
		// on a laid-out row.
		waitFor(() -> apps.getChildCount() == 2 && apps.getChildAt(1).getBottom() <= apps.getHeight());
		apps.performItemClick(apps.getChildAt(1), 1, apps.getItemIdAtPosition(1));
		Intent next = shadowOf(detail).getNextStartedActivity();
		assertEquals(AppTaskDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("悦读小说", ((AppInfo) next.getSerializableExtra("app_info")).getName());
		// Opening another app's detail finishes the current one.
		assertTrue(detail.isFinishing());
	}

	@Test
	public void recommendedAppsFromTheChannelTaskKeyListTheServersAppsAndReportTheLog() throws Exception {
		// The static device channel is set for this test only; the finally block resets it to null
		// so it does not leak into other tests.
		Field channel = DeviceInfo.class.getDeclaredField("channel");
		channel.setAccessible(true);
		channel.set(null, "interiorTest");
		try {
			AppTaskDoneActivity host = Robolectric.buildActivity(AppTaskDoneActivity.class).setup().get();
			// Key "0" makes the proxy start the recommended screen, and the started intent is
			// replayed to build it.
			new IntegralProxy().openByKey(host, "0");
			BKIntegralActivity screen = Robolectric.buildActivity(BKIntegralActivity.class,
					shadowOf(host).getNextStartedActivity()).setup().get();
			final BKIntegralViewModel list = (BKIntegralViewModel) field(screen, "viewModel");
			waitFor(new Condition() {
				public boolean holds() {
					// Three recommended apps; the third is the reader app used below.
					return list.bItems.size() == 3;
				}
			});
			assertEquals("悦读小说", list.bItems.get(2).bName.get());

			// The head button "报错" sends the integral log to the server.
			TextView report = (TextView) screen.findViewById(com.didizq.R.id.base_head_right_but_tv);
			assertEquals("报错", report.getText().toString());
			report.performClick();
			// The server's captured error logs; exactly one must arrive after the click.
			final java.util.List<?> logs = (java.util.List<?>) field(field(ApiServer.class, "actions"), "errorLogs");
			waitFor(new Condition() {
				public boolean holds() {
					return logs.size() == 1;
				}
			});
			assertTrue(logs.get(0).toString().startsWith("sub_integral_log: [{"));
			assertTrue(logs.get(0).toString().contains("'onViewStart_"));

			// The app installed through its task opens: the tip tells to play it.
			AppInfoDao.insertAppInfo(list.bItems.get(2).mDataSource);
			AppDownloadManager.recordInstall("com.example.reader");
			PackageInfo installed = new PackageInfo();
			installed.packageName = "com.example.reader";
			shadowOf(app.getPackageManager()).installPackage(installed);
			// Earlier dialogs stay in Robolectric's list, so the wait is for one more than this
			// count.
			final int shown = ShadowDialog.getShownDialogs().size();
			// The broadcast is delivered straight to the receiver, carrying the package URI the
			// system would send after an install.
			new AppInfoReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.reader")));
			waitFor(new Condition() {
				public boolean holds() {
					return ShadowDialog.getShownDialogs().size() == shown + 1;
				}
			});
			assertTrue(ShadowDialog.getLatestDialog().isShowing());

			// While a task's run is counted, Back shows the tip and stays; its "退出" leaves.
			AppTaskManager.getInstance().startAutoOpenTask("com.example.reader", list.bItems.get(2).mDataSource.getTasks().get(0));
			// With the task's run being counted, Back must not finish the screen and shows a
			// dialog instead.
			screen.onBackPressed();
			assertFalse(screen.isFinishing());
			// The dialog's right button leaves the screen.
			ShadowDialog.getLatestDialog().findViewById(com.didizq.R.id.com_dialog_right_but).performClick();
			assertTrue(screen.isFinishing());
		} finally {
			channel.set(null, null);
		}
	}

	@Test
	public void closedTaskScreensAreNoLongerCalledBackByTheTaskManager() throws Exception {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		IndexViewModel list = appList(main.get());
		ActivityController<AppTaskDetailActivity> detail = Robolectric.buildActivity(AppTaskDetailActivity.class,
				new Intent(app, AppTaskDetailActivity.class).putExtra("app_info", app(1))).setup();
		AppTaskDetailViewModel model = (AppTaskDetailViewModel) field(detail.get(), "taskDetailViewModel");
		ActivityController<BKIntegralActivity> recommended = Robolectric.buildActivity(BKIntegralActivity.class).setup();
		BKIntegralViewModel apps = (BKIntegralViewModel) field(recommended.get(), "viewModel");
		// While open, each of the three screens' models is registered with the shared manager.
		assertTrue(calledBack(list) && calledBack(model) && calledBack(apps));

		// Destroying each activity must unregister its model.
		detail.pause().stop().destroy();
		recommended.pause().stop().destroy();
		main.pause().stop().destroy();
		assertFalse(calledBack(model));
		assertFalse(calledBack(apps));
		assertFalse(calledBack(list));
	}

	/** Whether the shared task manager still calls the model back. */
	private boolean calledBack(Object model) throws Exception {
		// getCallBacks is declared on BackgroundExecutor, so it is looked up there and invoked on
		// the manager instance.
		Method callBacks = BackgroundExecutor.class.getDeclaredMethod("getCallBacks");
		callBacks.setAccessible(true);
		for (Object entry : (List<?>) callBacks.invoke(AppTaskManager.getInstance())) {
			// Entries are weak references; a match compares the referent by identity.
			if (((WeakReference<?>) entry).get() == model) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void aDownloadedAppWithNoTaskListInstallsOffline() throws Exception {
		// A recommended app, whose row carries no task list, downloaded earlier; the server can't
		// be reached, so the list stays unknown.
		AppInfo reader = new Gson().fromJson("{\"id\":3,\"package_name\":\"com.example.reader\"}", AppInfo.class);
		// FINISH marks the download as complete, so the state button should start an install.
		reader.setDownloadState(AppInfo.DOWNLOAD_STATE_FINISH);
		ApiServer.stop();
		AppTaskDetailActivity activity = Robolectric.buildActivity(AppTaskDetailActivity.class,
				new Intent(app, AppTaskDetailActivity.class).putExtra("app_info", reader)).setup().get();
		// One byte is enough to make a file exist at the apk path the app reads.
		try (FileOutputStream apk = new FileOutputStream(reader.getApkFilePath())) {
			apk.write(1);
		}
		AppTaskDetailViewModel model = (AppTaskDetailViewModel) field(activity, "taskDetailViewModel");
		model.bOnStateBtnClick.onClick(null);
		// The state title must reach the installing text with the server down.
		waitFor(() -> "安装中".equals(model.bStateTitle.get()));
	}

	/** Page 0's list of the main screen, once it holds the server's three apps. */
	private IndexViewModel appList(MainActivity main) throws Exception {
		// The fragment is found by the main screen's tab tag 0, and its private model is read
		// reflectively.
		final IndexViewModel list = (IndexViewModel) field(
				main.getSupportFragmentManager().findFragmentByTag(main.getTabTag(0)), "indexViewModel");
		// The server serves three apps.
		waitFor(() -> list.bItems.size() == 3);
		return list;
	}

	/** An app's detail screen, once it shows its two tasks. */
	private AppTaskDetailViewModel detail(int appId) throws Exception {
		AppTaskDetailActivity activity = Robolectric.buildActivity(AppTaskDetailActivity.class,
				new Intent(app, AppTaskDetailActivity.class).putExtra("app_info", app(appId))).setup().get();
		final AppTaskDetailViewModel model = (AppTaskDetailViewModel) field(activity, "taskDetailViewModel");
		// Both apps opened here have two tasks.
		waitFor(() -> model.bTaskInfoItems.size() == 2);
		return model;
	}

	@Test
	public void completedListShowsAnAppWhoseTasksAreAllDone() throws Exception {
		// All of app 2's tasks (201, 202) are finished but only one of app 1's two, so the
		// completed list shows app 2 alone.
		finished("201");
		finished("202");
		finished("101");
		AppTaskDoneActivity done = Robolectric.buildActivity(AppTaskDoneActivity.class).setup().get();
		final AppTaskDoneViewModel list = (AppTaskDoneViewModel) field(done, "taskDoneViewModel");
		waitFor(new Condition() {
			public boolean holds() {
				return list.bItems.size() == 1;
			}
		});
		assertEquals("天天天气", list.bItems.get(0).bName.get());
	}

	/** The server's record that the user finished a task. */
	@SuppressWarnings("unchecked")
	private void finished(String taskId) throws Exception {
		Object user = serverUser();
		((Map<String, Long>) field(user, "finished")).put(taskId, System.currentTimeMillis() / 1000);
	}
}
