/*
 * Tracks downloadable apps and their reward tasks, keeping AppInfo rows cached in memory over
 * AppInfoDao and routing request results to listeners by request key. Download broadcasts come in
 * through AppDownloadReceiver, installs run through InstallThread and its posted tasks, and
 * AutoOpenRunnable polls every 2000 ms on the main handler until the launched app has run long
 * enough, then submits the task. Pending requests are remembered in maps keyed by request ID, so
 * the notify overrides can tell submit, interior-submit and init results apart and suppress or
 * clean them up.
 */
package com.bk.android.time.integral.bk;

import android.app.ActivityManager.RecentTaskInfo;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.SparseArray;

import com.bk.android.data.BaseDataRequest;
import com.bk.android.data.DataResult;
import com.bk.android.download.DownloadActions;
import com.bk.android.time.app.App;
import com.bk.android.time.data.dao.DBPreferencesProvider;
import com.bk.android.time.data.request.net.AppInfoRequest;
import com.bk.android.time.entity.BaseEntity;
import com.bk.android.time.integral.IntegralLog;
import com.bk.android.time.integral.SubmitLogRequest;
import com.bk.android.time.model.common.DataModel;
import com.bk.android.time.model.lightweight.UserModel;
import com.bk.android.time.ui.activiy.NotificationActivity;
import com.bk.android.time.util.ToastUtils;
import com.bk.android.util.DeviceInfo;
import com.bk.android.util.FileUtils;
import com.bk.android.util.Logger;
import com.didizq.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 应用任务管理类
 */
public class AppTaskManager extends DataModel<AppInfoListData, AppInfo> {

	/**
	 * Created lazily on the first getInstance call and reused after that.
	 */
	private static AppTaskManager instance = null;

	public static AppTaskManager getInstance() {
		if (instance == null) {
			instance = new AppTaskManager();
		}
		return instance;
	}

	/**
	 * Returns true at once if the pair was already marked. Otherwise it measures elapsedRealtime
	 * minus the stored create time, so that time must have been recorded on the same clock.
	 * Example: created at 10000, now 70000, timeMillis 30000 gives 60000 >= 30000, so the pair is
	 * marked and true is returned. A missing create time (-1) or an app known to be in the
	 * background forces false.
	 */
	public static boolean tryActivateTask(String pkgName, String taskId,
			long timeMillis) {
		App app = App.initCrashHandler();
		if (!isTaskActivated(taskId, timeMillis)) {
			long startTime = getTaskCreateTime(taskId);
			long currentTime = SystemClock.elapsedRealtime();
			long runningMillis = currentTime - startTime;
			Boolean isForeground = AppTaskManager.isAppForeground(app, pkgName);
			IntegralLog.logCheckLocalFinish(pkgName, taskId, isForeground,
					startTime, runningMillis);
			// A null result means foreground state is unknown, and the elapsed time alone decides.
			if (isForeground != null && (!isForeground))
				startTime = -1;

			if (startTime >= 0 && runningMillis > 0
					&& runningMillis >= timeMillis) {
				// 任务完成，标记该任务完成
				markTaskActivated(taskId, timeMillis);
				return true;
			}
			return false;
		}
		return true;
	}

	/**
	 * The flag is keyed per task and duration, for example "t1_30000", so the same task with a
	 * different duration is tracked separately.
	 */
	private static boolean isTaskActivated(String taskId, long timeMillis) {
		return DBPreferencesProvider.getStore().getBoolean(
				taskId + "_" + timeMillis,
				"ACTIVATE_TASK_DURATION_TIME", false);
	}

	/**
	 * A zero or negative duration is never persisted, so such a task is re-evaluated on every
	 * call.
	 */
	private static void markTaskActivated(String taskId, long timeMillis) {
		if (timeMillis > 0) {
			DBPreferencesProvider.getStore().putBoolean(taskId + "_" + timeMillis, true,
					"ACTIVATE_TASK_DURATION_TIME");
		}
	}

	private static long getTaskCreateTime(String taskId) {
		return DBPreferencesProvider.getStore().getLong(taskId,
				"ACTIVATE_TASK_CREATE_TIME", -1);
	}

	/**
	 * Clears the create times of every task at once; AutoOpenRunnable.stop calls this.
	 */
	static void clearTaskCreateTime() {
		DBPreferencesProvider.getStore().clearGroup(
				"ACTIVATE_TASK_CREATE_TIME");
	}

	/**
	 * Reads at most 10 recent tasks, and only on API 20 and below; above that the list is empty.
	 * The method returns true whenever it cannot decide: fewer than two tasks, a null top
	 * component, or any exception.
	 */
	public static Boolean isAppForeground(Context context, String pkgName) {
		List<RecentTaskInfo> taskInfos;
		if (Build.VERSION.SDK_INT <= 20) {
			taskInfos = DeviceInfo.getRecentTasks(context, 10);
		} else {
			taskInfos = new ArrayList<RecentTaskInfo>();
		}

		try {
			StringBuffer output = new StringBuffer();
			for (RecentTaskInfo info : taskInfos) {

				try {
					output.append(info.baseIntent.toString());
				} catch (Exception e) {
					output.append("null");
				}
				output.append("\n");
			}
			IntegralLog.logCheckPreTask(pkgName, output.toString());

			// Index 0 is the most recent task; a second entry is needed to look past this app.
			if (taskInfos.size() > 1) {
				ComponentName topActivity = taskInfos.get(0).baseIntent
						.getComponent();
				if (topActivity != null) {
					// When this app is on top, the target counts as foreground if the first
					// following task that is not ACTION_VIEW belongs to pkgName.
					if (context.getPackageName().equals(
							topActivity.getPackageName())) {
						int index = -1;
						// 跳过预览类
						for (int i = 1; i < taskInfos.size(); i++) {
							RecentTaskInfo taskInfo = taskInfos.get(i);
							if (!Intent.ACTION_VIEW.equals(taskInfo.baseIntent
									.getAction())) {
								index = i;
								break;
							}
						}
						if (index != -1) {
							ComponentName preActivity = taskInfos.get(index).baseIntent
									.getComponent();
							if (preActivity != null
									&& pkgName.equals(preActivity
											.getPackageName())) {
								return true;
							}
						}
					} else if (pkgName
							.equals(topActivity.getPackageName())) {
						return true;
					}
					return false;
				}
			}
		} catch (Exception e) {
		}

		return true;
	}

	private NotificationManager notificationManager = null;
	/**
	 * The two indexes hold the same AppInfo objects. They are filled on lookup misses and rebuilt
	 * wholesale when the init download result arrives.
	 */
	private SparseArray<AppInfo> appInfosById = null;
	private HashMap<String, AppInfo> appInfosByPackage = null;
	private String appInfoRequestId;
	private String initRequestId;
	private boolean initDataLoaded;
	private boolean appListLoaded;
	private String submitLogRequestId;
	/**
	 * Maps each pending task-submit request to its task id. Entries are removed on error or after
	 * the result listeners have run.
	 */
	private HashMap<String, String> submitRequests;// <id,taskid>
	/**
	 * Entries are removed only on failure, so after a success later submissions for that package
	 * are skipped.
	 */
	private HashMap<String, String> interiorSubmitRequests;// <id,packagename>
	/**
	 * Package-private so InstallDoneTask can remove the entry once the install check is over.
	 */
	HashMap<String, String> installingPackages;// <apkfilepath,packagename>
	/**
	 * startInstall clears this before every put, so it holds at most the latest install's task.
	 */
	private HashMap<String, AppTaskInfo> appTasks;// <packagename,taskinfo>

	private AutoOpenRunnable autoOpenRunnable;

	/**
	 * Download configuration and the receiver use the application context from App. The receiver
	 * and listener stay registered for the life of the instance.
	 */
	AppTaskManager() {
		notificationManager = (NotificationManager) getContext()
				.getSystemService(Context.NOTIFICATION_SERVICE);

		appInfosById = new SparseArray<AppInfo>();
		appInfosByPackage = new HashMap<String, AppInfo>();
		submitRequests = new HashMap<String, String>();
		interiorSubmitRequests = new HashMap<String, String>();
		installingPackages = new HashMap<String, String>();
		appTasks = new HashMap<String, AppTaskInfo>();

		AppInfoDao.configureDownload(App.initCrashHandler());// 配置下载
		IntentFilter downloadFilter = new IntentFilter();
		downloadFilter.addAction(DownloadActions.ACTION_DOWNLOAD_STATE);
		downloadFilter.addAction(DownloadActions.ACTION_DOWNLOAD_PROGRESS);
		App.initCrashHandler().registerReceiver(
				new AppDownloadReceiver(this), downloadFilter);

		registerListener();
	}

	public void registerListener() {
		addCallBack(new AppTaskListener(this));
	}

	void loadInitialData(boolean forceUpdate) {
		// A repeat load replays the stored rows under the previous request ID instead of querying
		// again; forceUpdate or a first call sends a fresh request.
		if (initDataLoaded && !forceUpdate) {
			notifyCachedData();
		} else {
			InitAppDataRequest request = new InitAppDataRequest();
			initRequestId = request.getRequestId();
			sendRequest(request);
		}
	}

	public void reloadInitialData() {
		loadInitialData(true);
	}

	/** Hands the stored download rows to the listeners again as the initial data. */
	private void notifyCachedData() {
		notifyDataResult(initRequestId, AppInfoDao.getAllAppInfos(), null);
	}

	public void requestAppInfo(String packageName) {
		AppInfoRequest appInfoRequest = new AppInfoRequest(packageName);
		appInfoRequestId = appInfoRequest.getRequestId();
		sendRequest(appInfoRequest);
	}

	/**
	 * Applies an install or uninstall to the cached row. Installed means state INSTALL and the APK
	 * deleted. Uninstalled from INSTALL falls back to FINISH if the APK still exists, otherwise
	 * NOTHING. Unknown packages are ignored, with no notification.
	 */
	public void updateAppAddState(String packageName, boolean isAdd) {
		AppInfo appInfo = getAppInfoByPackage(packageName);
		boolean installed = AppDownloadManager.isInstalled(packageName);
		if (appInfo != null) {
			if (installed) {
				appInfo.setDownloadState(AppInfo.DOWNLOAD_STATE_INSTALL);
				FileUtils.deleteFile(appInfo.getApkFilePath());
			} else {
				if (appInfo.getDownloadState() == AppInfo.DOWNLOAD_STATE_INSTALL) {
					if (FileUtils.exists(appInfo
							.getApkFilePath())) {
						appInfo.setDownloadState(AppInfo.DOWNLOAD_STATE_FINISH);
					} else {
						appInfo.setDownloadState(AppInfo.DOWNLOAD_STATE_NOTHING);
					}
				}
			}

			if (isAdd) {
				notifyDataResult("ON_ADD_APP_KEY", packageName, null);
			} else {
				notifyDataResult("ON_REMOVE_APP_KEY", packageName, null);
			}
		}
	}

	public void startInstall(AppInfo appInfo, AppTaskInfo taskInfo,
			boolean showError) {
		IntegralLog.logPreGotoInstall(appInfo.getPackageName(), showError);
		// The APK path is the guard key, so a second tap while the check runs only shows a toast.
		if (installingPackages.containsKey(appInfo.getApkFilePath())) {
			if (showError) {
				ToastUtils.showToast(getContext(), "正在安装中...");
			}
		} else {
			appTasks.clear();
			appTasks.put(appInfo.getPackageName(), taskInfo);
			AppTaskInfo info = appTasks.get(appInfo.getPackageName());
			if (info != null)
				Logger.log("gotoInstall",
						appInfo.getPackageName() + " info is not null!");
			else
				Logger.log("gotoInstall",
						appInfo.getPackageName() + " info is null!");
			installingPackages.put(appInfo.getApkFilePath(),
					appInfo.getPackageName());
			notifyDataResult("ON_INSTALL_STATE_CHANGE_KEY", appInfo.getPackageName(), null);
			AppDownloadManager.recordInstall(appInfo.getPackageName());

			// The thread hands the check to BackgroundExecutor, which removes the
			// installingPackages entry and notifies again about 100 ms after the install attempt.
			Thread checkInstall = new InstallThread(this, appInfo);
			checkInstall.start();
		}
	}

	public boolean isInstalling(AppInfo appInfo) {
		return installingPackages.containsKey(appInfo.getApkFilePath());
	}

	/**
	 * Cache first, then the DAO; a DAO hit is stored in both indexes.
	 */
	public AppInfo getAppInfo(int appId) {
		AppInfo appInfo = appInfosById.get(appId);
		if (appInfo == null) {
			appInfo = AppInfoDao.getAppInfo(appId);
			if (appInfo != null) {
				appInfosById.put(appId, appInfo);
				appInfosByPackage.put(appInfo.getPackageName(), appInfo);
			}
		}
		return appInfo;
	}

	/**
	 * Without a known task the app is still launched and the interior submission still sent, just
	 * without a task name in the tip toast.
	 */
	public void autoOpenApp(String packageName) {
		AppTaskInfo taskInfo = appTasks.get(packageName);
		String appName = null;
		if (taskInfo != null) {
			Logger.log("AutoOpen", "is run");
			startAutoOpenTask(packageName, taskInfo);
			appName = taskInfo.getName();
		}
		Logger.log("AutoOpen", "not run");
		submitInteriorAppData(packageName);
		launchApp(packageName, appName);
	}

	public void launchApp(String packageName, String taskName) {
		DeviceInfo.launchApp(getContext(), packageName);
		if (!TextUtils.isEmpty(taskName))
			ToastUtils.showTipToast(getContext(), taskName + "，即可完成奖励哦！");
	}

	public boolean isAutoOpenRunnable() {
		return autoOpenRunnable != null;
	}

	public void startAutoOpenTask(String packageName, AppTaskInfo taskInfo) {
		// Skipped while a submission for this task is still pending, so a re-open cannot start a
		// second count for the same task.
		if (!submitRequests.containsValue(taskInfo.getId())) {
			if (autoOpenRunnable != null) {
				autoOpenRunnable.stop();
			}
			autoOpenRunnable = new AutoOpenRunnable(packageName, taskInfo);
			// The first check runs synchronously on the caller's thread; later checks are reposted
			// on the main handler.
			autoOpenRunnable.run();
		}
	}

	public void submitLog() {
		SubmitLogRequest request = new SubmitLogRequest();
		submitLogRequestId = request.getRequestId();
		sendRequest(request);
	}

	public void submitInteriorAppData(String packageName) {
		if (!interiorSubmitRequests.containsValue(packageName)) {
			SubmitInteriorAppDataRequest request = new SubmitInteriorAppDataRequest(
					packageName);
			interiorSubmitRequests.put(request.getRequestId(), packageName);
			sendRequest(request);
		}
	}

	public void submitAppTask(String taskId) {
		ToastUtils.showToast(getContext(), "完成任务,正在获取奖励！");
		SubmitAppTaskRequest request = new SubmitAppTaskRequest(
				taskId);
		submitRequests.put(request.getRequestId(), taskId);
		sendRequest(request);
	}

	public boolean isAppInfoRequestKey(String key) {
		return key.equals(appInfoRequestId);
	}

	public boolean isAppListLoaded() {
		return appListLoaded;
	}

	public boolean isInteriorSubmitKey(String key) {
		return interiorSubmitRequests.containsKey(key);
	}

	public boolean isSubmitTaskKey(String key) {
		return submitRequests.containsKey(key);
	}

	public String getSubmitTaskId(String key) {
		return submitRequests.get(key);
	}

	public boolean isSubmitLogKey(String key) {
		return key.equals(submitLogRequestId);
	}

	public boolean isInitDataKey(String key) {
		return key.equals(initRequestId);
	}

	public boolean isInitDownloadKey(String key) {
		return key.equals("INIT_DOWNLOAD_DATA_KEY");
	}

	public boolean isInstallStateKey(String key) {
		return "ON_INSTALL_STATE_CHANGE_KEY".equals(key);
	}

	public boolean isDownloadProgressKey(String key) {
		return key.equals("ON_DOWNLOAD_PROGRESS_CHANGE_KEY");
	}

	public boolean isDownloadStateKey(String key) {
		return key.equals("ON_DOWNLOAD_STATE_CHANGE_KEY");
	}

	public boolean isAddAppKey(String key) {
		return key.equals("ON_ADD_APP_KEY");
	}

	public boolean isRemoveAppKey(String key) {
		return key.equals("ON_REMOVE_APP_KEY");
	}

	public AppInfo getAppInfoByPackage(String packageName) {
		AppInfo appInfo = appInfosByPackage.get(packageName);
		if (appInfo == null) {
			appInfo = AppInfoDao.getAppInfoByName(packageName);
			if (appInfo != null) {
				appInfosById.put(appInfo.getId(), appInfo);
				appInfosByPackage.put(packageName, appInfo);
			}
		}
		return appInfo;
	}

	@Override
	protected BaseDataRequest createRequest(AppInfoListData data, boolean refresh,
			boolean visible, boolean currentPage) {
		// No data yet means page 0. Later pages assume getData() is non-null.
		if (data == null)
			return new AppInfoListRequest(0);
		AppInfoList appInfolist = data.getData();
		return new AppInfoListRequest(appInfolist.getNextStartPos());
	}

	@Override
	protected ArrayList<AppInfo> getItems(AppInfoListData data) {
		// Returns null when the response holds no list.
		AppInfoList appInfolist = data.getData();
		if (appInfolist != null) {
			return appInfolist.getDataList();
		}
		return null;
	}

	@Override
	protected boolean hasMore(AppInfoListData data, boolean refresh, boolean visible) {
		boolean isCanRefresh = true;
		if (data != null) {
			AppInfoList appInfolist = data.getData();

			isCanRefresh = appInfolist == null ? false : refresh
					&& appInfolist.isHasNext();
		}

		return isCanRefresh;
	}

	@Override
	protected void notifyRequestError(Runnable cancelRunnable, String key, int errorCode) {
		if (isSubmitTaskKey(key)) {
			submitRequests.remove(key);
		} else if (isInteriorSubmitKey(key)) {
			interiorSubmitRequests.remove(key);
			return;
		}

		super.notifyRequestError(cancelRunnable, key, errorCode);
	}

	@Override
	protected void notifyDataError(Runnable cancelRunnable, String key, Object errorData) {
		if (isSubmitTaskKey(key)) {
			BaseEntity entity = (BaseEntity) errorData;
			ToastUtils.showToast(getContext(), entity.getMessage());
			submitRequests.remove(key);
		} else if (isInteriorSubmitKey(key)) {
			interiorSubmitRequests.remove(key);
			return;
		}

		super.notifyDataError(cancelRunnable, key, errorData);
	}

	@Override
	protected void notifyRequestEnd(String taskKey, int errorCode) {
		if (isSubmitTaskKey(taskKey) || isInteriorSubmitKey(taskKey)) {
			return;
		}
		super.notifyRequestEnd(taskKey, errorCode);
	}

	@Override
	protected void notifyRequestStatus(String taskKey, int userErrorCode) {
		if (isSubmitTaskKey(taskKey) || isInteriorSubmitKey(taskKey)) {
			return;
		}
		super.notifyRequestStatus(taskKey, userErrorCode);
	}

	@Override
	protected void notifyDataResult(String taskKey, Object responseData,
			DataResult<?> dataResult) {
		if (isSubmitTaskKey(taskKey)) {
			// Listeners run before the key is removed, so they can still resolve it with
			// getSubmitTaskId: the removal follows them through the same queue.
			super.notifyDataResult(taskKey, responseData, dataResult);
			final String submitKey = taskKey;
			execute(new BackgroundTask() {
				@Override
				public Object doInBackground() {
					return null;
				}

				@Override
				protected void onPostExecute(DataResult<?> result) {
					submitRequests.remove(submitKey);
				}
			});
			// A reward above zero triggers the notification and the tip toast now, and the income
			// toast 2000 ms later. The user info is refreshed even with no reward.
			BaseEntity entity = (BaseEntity) responseData;
			if (entity.getScore() > 0) {
				showTaskDoneNotification(taskKey, entity.getMessage(), entity.getScore());

				ToastUtils.showToastRes(getContext(), R.string.task_done_get_incoming_tip);
				App.getMainHandler().postDelayed(
						new RewardToastTask(this, entity),
						2000);
			}
			new UserModel().fetchUserInfo();
			return;
		} else if (isInitDownloadKey(taskKey)) {
			// The init download result replaces both caches, so rows absent from it are forgotten.
			appInfosById.clear();
			appInfosByPackage.clear();
			ArrayList<AppInfo> appInfos = (ArrayList<AppInfo>) responseData;
			for (AppInfo appInfo : appInfos) {
				appInfosById.put(appInfo.getId(), appInfo);
				appInfosByPackage.put(appInfo.getPackageName(), appInfo);
			}
			appListLoaded = true;
		} else if (isInitDataKey(taskKey)) {
			initDataLoaded = true;
		} else if (isInteriorSubmitKey(taskKey)) {
			return;
		}
		super.notifyDataResult(taskKey, responseData, dataResult);
	}

	/**
	 * Completes once accumulated foreground time reaches the duration. With a duration of 0 it
	 * completes on the first check.
	 */
	private class TimedTask extends DurationTask {

		private TimedTask(String packageName, String taskId, String taskName,
				long durationMillis) {
			super(packageName, taskId, taskName, durationMillis);
		}

		@Override
		protected boolean isComplete() {
			return elapsedMillis >= durationMillis;
		}
	}

	/**
	 * Both flags latch, so the duration and the target-activity sighting may come true on
	 * different checks.
	 */
	private class ForegroundTask extends DurationTask {

		private boolean durationReached = false;
		private boolean inForeground = false;
		private String targetPackage;

		private ForegroundTask(String packageName, String taskId,
				String taskName, long durationMillis, String targetPackage) {
			super(packageName, taskId, taskName, durationMillis);
			this.targetPackage = targetPackage;
		}

		@Override
		protected boolean isComplete() {
			if (elapsedMillis >= durationMillis) {
				durationReached = true;
			}
			if (DeviceInfo.isActivityForeground(getContext(), packageName,
					targetPackage)) {
				inForeground = true;
			}
			return durationReached && inForeground;
		}
	}

	/**
	 * Polls its task every 2000 ms on the main handler. It submits and stops once the task
	 * completes, and clears the manager's reference when finished.
	 */
	private class AutoOpenRunnable implements Runnable {

		private DurationTask task = null;
		protected boolean finished;

		public AutoOpenRunnable(String packageName, AppTaskInfo taskInfo) {
			// Index 1 of the expand array is a duration in seconds, for example "30" becomes 30000
			// ms. Without an array the duration is 0.
			String[] expSplit = taskInfo.getExpandArray();
			int totalTime = 0;
			if (expSplit != null) {
				String timeString = expSplit[1];
				totalTime = Integer.valueOf(timeString) * 1000;
			}
			// For an unknown type, or a target-activity task without index 2, task stays null.
			// run() then does nothing and never reposts.
			if (taskInfo.getType() == AppTaskInfo.TYPE_ACTIVATE) {
				task = new TimedTask(packageName, taskInfo.getId(),
						taskInfo.getName(), totalTime);
			} else if (taskInfo.getType() == AppTaskInfo.TYPE_TARGET_ACTIVITY) {
				if (expSplit != null && expSplit.length > 2) {
					String targetPkgName = expSplit[2];
					task = new ForegroundTask(packageName, taskInfo.getId(),
							taskInfo.getName(), totalTime, targetPkgName);
				}
			}
		}

		/**
		 * Removing the pending callback stops further polling even if run() was already queued.
		 */
		public void stop() {
			AppTaskManager.clearTaskCreateTime();
			App.getMainHandler().removeCallbacks(this);
			finished = true;
		}

		protected void submitTask(String taskId) {
			submitAppTask(taskId);
			stop();
		}

		@Override
		public void run() {
			if (task != null) {
				// submitTask sets finished through stop(), so a completed check ends the loop in
				// the same run.
				if (task.runCheck()) {
					submitTask(task.taskKey);
				}
				if (finished) {
					autoOpenRunnable = null;
				} else {
					App.getMainHandler().postDelayed(this, 2000);
				}
			}
		}
	}

	/**
	 * Counts time only while the watched app is in the foreground, summing the gaps between
	 * consecutive foreground checks.
	 */
	private abstract class DurationTask {

		public DurationTask(String packageName, String taskId, String taskName,
				long durationMillis) {
			this.packageName = packageName;
			taskKey = taskId;
			taskTitle = taskName;
			this.durationMillis = durationMillis;
			elapsedMillis = 0;
			warned = false;
			wasRunning = false;
		}

		protected String packageName;
		protected String taskKey;
		protected String taskTitle;
		protected long durationMillis;
		protected long elapsedMillis;
		private boolean warned;
		private boolean wasRunning;
		protected long lastCheckTime;

		protected abstract boolean isComplete();

		protected boolean runCheck() {
			checkRunning();
			return isComplete();
		}

		/**
		 * The first foreground check after a start or a departure only records the time. Checks at
		 * 1000, 3000 and 5000 ms therefore add 4000. Leaving resets lastCheckTime so the time
		 * spent away is never counted.
		 */
		public boolean checkRunning() {
			Logger.log("RunnableTask", "running time " + elapsedMillis);
			if (DeviceInfo.isAppForeground(getContext(), packageName)) {
				wasRunning = true;
				warned = false;

				long currentTime = SystemClock.elapsedRealtime();

				if (lastCheckTime > 0) {
					long delta = currentTime - lastCheckTime;
					if (delta > 0) {
						elapsedMillis += delta;
					}
				}
				lastCheckTime = currentTime;
				return true;
			} else {
				// The leave tip is shown once per departure, and only after the app had been seen
				// running; returning re-arms it.
				if (wasRunning && (!warned)) {
					Logger.log("RunnableTask", "isLeave " + warned);
					warned = true;
					ToastUtils.showTipToast(getContext(), "您还没完成“" + taskTitle
							+ "”哦，请再接再厉！");
				}
				lastCheckTime = 0;
				return false;
			}
		}
	}

	/**
	 * The id is the request key's hash, so a repeat for the same key replaces the notification.
	 * The content intent wraps an empty Intent sent as a broadcast.
	 */
	private void showTaskDoneNotification(final String taskKey,
			String entityMsg, int infoScores) {
		if (infoScores > 0) {
			int id = taskKey.hashCode();
			NotificationCompat.Builder nb = new NotificationCompat.Builder(getContext());
			nb.setSmallIcon(R.drawable.ic_launcher);
			nb.setContentTitle("任务完成!");
			nb.setContentText(entityMsg);
			nb.setAutoCancel(true);
			nb.setTicker("任务完成!");
			nb.setDefaults(Notification.DEFAULT_SOUND);
			Intent intent = new Intent();
			PendingIntent contentIntent = PendingIntent.getBroadcast(getContext(),
					id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			nb.setContentIntent(contentIntent);

			notificationManager.notify(id, nb.build());
		}
	}

	public void startDownload(AppInfo appinfo) {
		// The passed object and the cached copy may be different instances, so both get the state,
		// but only the passed one is saved.
		appinfo.setDownloadState(AppInfo.DOWNLOAD_STATE_START);
		AppInfo pkgInfo = getAppInfoByPackage(appinfo.getPackageName());
		if (pkgInfo != null) {
			pkgInfo.setDownloadState(AppInfo.DOWNLOAD_STATE_START);
		}
		AppInfoDao.saveOrUpdate(appinfo);
	}

	public void pauseDownload(AppInfo appinfo) {
		appinfo.setDownloadState(AppInfo.DOWNLOAD_STATE_PAUSE);
		AppInfo pkgInfo = getAppInfoByPackage(appinfo.getPackageName());
		if (pkgInfo != null) {
			pkgInfo.setDownloadState(AppInfo.DOWNLOAD_STATE_PAUSE);
		}

		AppInfoDao.saveOrUpdate(appinfo);
	}

	public void stopDownloadService() {
		AppInfoDao.stopDownloadService(App.initCrashHandler());
	}

	public void startDownloadService() {
		AppInfoDao.startDownloadService(App.initCrashHandler());
	}

	/**
	 * One notification per package, since the id is the package name's hash. Tapping it opens
	 * NotificationActivity for that package.
	 */
	public void showDownloadCompleteNotification(AppInfo info) {
		int id = info.getPackageName().hashCode();
		NotificationCompat.Builder nb = new NotificationCompat.Builder(getContext());
		nb.setSmallIcon(R.drawable.ic_launcher);
		nb.setContentTitle(info.getName() + "下载完成!");
		nb.setContentText("点击安装应用，获取奖励！");
		nb.setAutoCancel(true);
		nb.setTicker("下载完成!");
		nb.setDefaults(Notification.DEFAULT_SOUND);
		Intent intent = NotificationActivity.createIntent(getContext(),
				info.getPackageName());
		PendingIntent contentIntent = PendingIntent.getActivity(getContext(), id,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		nb.setContentIntent(contentIntent);

		notificationManager.notify(id, nb.build());
	}

}
