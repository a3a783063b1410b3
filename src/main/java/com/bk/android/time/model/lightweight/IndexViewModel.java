/*
 * Backs an app list screen whose rows offer download, install and reward tasks for each app. Pages
 * of AppInfo come from a DataModel, and each page result makes loadItems rebuild every row. The
 * shared AppTaskManager pushes download, progress, install, add, remove and task-submit events
 * through onDataResult, which finds the affected row by package name or by task id. Each
 * ItemViewModel mirrors its AppInfo into bound observables and turns its button clicks into task
 * manager calls. The constructor registers this model with both sources, and onRelease must be
 * called to unregister it.
 */
package com.bk.android.time.model.lightweight;

import android.content.Context;
import android.text.Html;
import android.text.format.Formatter;
import android.view.View;

import com.bk.android.binding.command.ViewClickCommand;
import com.bk.android.data.DataResult;
import com.bk.android.time.app.App;
import com.bk.android.time.integral.bk.AppDownloadManager;
import com.bk.android.time.integral.bk.AppInfo;
import com.bk.android.time.integral.bk.AppInfoListData;
import com.bk.android.time.integral.bk.AppTaskInfo;
import com.bk.android.time.integral.bk.AppTaskManager;
import com.bk.android.time.model.BaseIntegralProxy;
import com.bk.android.time.model.common.DataModel;
import com.bk.android.time.model.common.PagingLoadViewModel;
import com.bk.android.time.ui.NetActivityHost;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.ui.activiy.NotificationActivity;
import com.bk.android.time.util.PriceFormatter;
import com.bk.android.util.DeviceInfo;
import com.bk.android.util.FileUtils;
import com.bk.android.util.Logger;

import gueei.binding.collections.ArrayListObservable;
import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.ObjectObservable;
import gueei.binding.observables.StringObservable;

import java.util.ArrayList;
import java.util.HashMap;

public class IndexViewModel extends PagingLoadViewModel {
	/**
	 * Set after each rebuild; true when the current page result gave no rows.
	 */
	public final BooleanObservable bIsEmpty = new BooleanObservable(false);
	public final ArrayListObservable<ItemViewModel> bItems = new ArrayListObservable<ItemViewModel>(
			ItemViewModel.class);
	public final HeaderViewModel bHeaderViewModel = new HeaderViewModel();

	/**
	 * The row whose task panel was last opened; an item click closes this row's panel before
	 * another row takes its place, so only one panel is expanded at a time.
	 */
	ItemViewModel selectedItem;
	AppTaskManager taskManager;

	/**
	 * 0 selects index mode (see isIndexMode), which changes the row tip text and whether a joined
	 * app's task panel starts open.
	 */
	private byte listType;
	private DataModel<AppInfoListData, AppInfo> dataSource;

	/**
	 * Both maps are rebuilt together in loadItems. One maps package name to row for task manager
	 * events keyed by package; the other maps task id to row and is filled by each row's bindTasks
	 * for task-submit results. A duplicate package or task id keeps only the last row.
	 */
	private HashMap<String, ItemViewModel> itemsByPackage;
	private HashMap<String, ItemViewModel> itemsByTaskId;

	public IndexViewModel(Context context, NetActivityHost host,
			byte listType) {
		// Uses an AppListModel built for the same list type as the page source.
		this(context, host, listType, new AppListModel(listType, "1"));
	}

	/** The same rows over another source of app pages, such as the task manager's recommended apps. */
	protected IndexViewModel(Context context, NetActivityHost host,
			byte listType, DataModel<AppInfoListData, AppInfo> dataSource) {
		super(context, host);
		this.listType = listType;
		this.dataSource = dataSource;
		// These registrations make this model receive callbacks from the list source and the
		// shared task manager; onRelease removes both.
		dataSource.addCallBack(this);
		taskManager = AppTaskManager.getInstance();
		taskManager.addCallBack(this);
		itemsByPackage = new HashMap<String, ItemViewModel>();
		itemsByTaskId = new HashMap<String, ItemViewModel>();

		// Header state is set once here and again whenever refreshSettingVisibility is called.
		refreshSettingVisibility();
	}

	public void onPause() {
	}

	/**
	 * Called when the screen is closed: the list's source and the shared task manager stop
	 * calling this model back.
	 */
	public void onRelease() {
		dataSource.removeCallBack(this);
		taskManager.removeCallBack(this);
	}

	/**
	 * 每次分页加载之后都要调用这个
	 */
	private void loadItems() {
		// The maps must be cleared before rows are built, because each ItemViewModel constructor
		// adds its task ids to itemsByTaskId; stale entries would route events to discarded rows.
		itemsByPackage.clear();
		itemsByTaskId.clear();
		ArrayList<AppInfo> dataArray = dataSource.getDataList();
		// Rows are collected in a fresh list that replaces the contents of bItems with one setAll
		// call, instead of editing the bound list row by row.
		ArrayListObservable<ItemViewModel> array = new ArrayListObservable<IndexViewModel.ItemViewModel>(
				ItemViewModel.class);
		ItemViewModel itemViewModel;
		for (AppInfo item : dataArray) {
			itemViewModel = new ItemViewModel(item);
			array.add(itemViewModel);
			itemsByPackage.put(item.getPackageName(), itemViewModel);
		}
		bItems.setAll(array);
		bIsEmpty.set(bItems.isEmpty());
		Logger.debug("IndexViewModel", "fillData");
	}

	private boolean isIndexMode() {
		return listType == 0;
	}

	public void onResume() {
		dataSource.refresh();
	}

	@Override
	protected boolean isAutoLoadEnabled() {
		// Automatic loading runs only while no rows are shown.
		return bItems.isEmpty();
	}

	@Override
	public boolean onRequestError(Runnable r, String taskKey, int status) {
		// Task manager keys are not list requests; returning false without calling the base limits
		// the paging error handling to list requests.
		if (!getPagingModel().isModelTag(taskKey)) {
			return false;
		}
		return super.onRequestError(r, taskKey, status);
	}

	@Override
	public boolean onDataError(Runnable runnable, String key, Object data) {
		// Same filter as onRequestError.
		if (!getPagingModel().isModelTag(key)) {
			return false;
		}
		return super.onDataError(runnable, key, data);
	}

	@Override
	public boolean onRequestStart(String taskKey, int status) {
		// Same filter as onRequestError, so only list requests reach the paging start handling.
		if (!getPagingModel().isModelTag(taskKey)) {
			return false;
		}
		Logger.debug("IndexViewModel", "onPreLoad" + taskKey);
		return super.onRequestStart(taskKey, status);
	}

	@Override
	public boolean onDataChanged(String key, BaseIntegralProxy netProxy) {
		return super.onDataChanged(key, netProxy);
	}

	@Override
	public boolean onDataResult(String taskKey, Object result, DataResult<?> data) {
		// A page result rebuilds all rows; every other branch handles an AppTaskManager event.
		// Download state and progress results carry an index into the task manager's app list,
		// while install, add and remove results carry a package name.
		if (dataSource.isModelTag(taskKey)) {
			loadItems();
		} else if (taskManager.isDownloadStateKey(taskKey)) {
			int dataIndex = (Integer) result;
			AppInfo info = taskManager.getAppInfo(dataIndex);
			if (info != null) {
				ItemViewModel itemViewModel = itemsByPackage.get(info
						.getPackageName());
				if (itemViewModel != null) {
					itemViewModel.updateState(info.getDownloadState());
				}
				// A finished download starts installation even when the app has no row on this
				// page, in which case no task is passed; the app is also registered with
				// NotificationActivity.
				if (info.getDownloadState() == AppInfo.DOWNLOAD_STATE_FINISH) {
					AppTaskInfo taskInfo = null;
					if (itemViewModel != null) {
						taskInfo = itemViewModel.findActiveTask();
					}
					taskManager.startInstall(info, taskInfo, false);
					NotificationActivity.register(info, taskInfo);
				}
			}
		} else if (taskManager.isDownloadProgressKey(taskKey)) {
			int dataIndex = (Integer) result;
			AppInfo info = taskManager.getAppInfo(dataIndex);
			if (info != null) {
				ItemViewModel itemViewModel = itemsByPackage.get(info
						.getPackageName());
				if (itemViewModel != null) {
					itemViewModel.updateProgress(info.getCurrentSize(),
							info.getSize());
				}
			}
		} else if (taskManager.isInstallStateKey(taskKey)) {
			String pkgName = (String) result;
			ItemViewModel itemViewModel = itemsByPackage.get(pkgName);
			if (itemViewModel != null) {
				itemViewModel.refreshFromSource();
			}
		} else if (taskManager.isAddAppKey(taskKey)) {
			String pkgName = (String) result;
			AppInfo info = taskManager.getAppInfoByPackage(pkgName);
			// An added package updates its row only once the task manager reports it as installed.
			if (info != null && info.getDownloadState() == AppInfo.DOWNLOAD_STATE_INSTALL) {
				ItemViewModel itemViewModel = itemsByPackage.get(pkgName);
				if (itemViewModel != null) {
					itemViewModel.updateFrom(info);
				}
			}
		} else if (taskManager.isRemoveAppKey(taskKey)) {
			String pkgName = (String) result;
			AppInfo info = taskManager.getAppInfoByPackage(pkgName);
			if (info != null) {
				ItemViewModel itemViewModel = itemsByPackage.get(pkgName);
				if (itemViewModel != null) {
					itemViewModel.updateFrom(info);
				}
			}
		} else if (taskManager.isSubmitTaskKey(taskKey)) {
			// The finished task is marked on its row, then the source is refreshed, and the rows
			// are rebuilt when that page result arrives.
			String taskId = taskManager.getSubmitTaskId(taskKey);
			ItemViewModel itemViewModel = itemsByTaskId.get(taskId);
			if (itemViewModel != null) {
				itemViewModel.onTaskFinished(taskId);
			}
			dataSource.refresh();
		}
		// The base class sees every result after the routing above.
		return super.onDataResult(taskKey, result, data);
	}

	@Override
	public boolean onRequestEnd(String taskKey, int status) {
		// Same filter as onRequestError.
		if (!getPagingModel().isModelTag(taskKey)) {
			return false;
		}
		Logger.debug("IndexViewModel", "onPostLoad" + taskKey);
		return super.onRequestEnd(taskKey, status);
	}

	@Override
	protected DataModel<?, ?> getPagingModel() {
		return dataSource;
	}

	public void refreshSettingVisibility() {
		// The settings entry in the header is shown only while the app lacks usage access.
		if (!DeviceInfo.hasUsageAccess(getContext())) {
			bHeaderViewModel.bSettingVisibility.set(true);
		} else {
			bHeaderViewModel.bSettingVisibility.set(false);
		}
	}

	/**
	 * loadDirection is passed straight to the source's loadMore; the rows change when its result
	 * reaches onDataResult.
	 */
	public void loadPage(boolean loadDirection) {
		dataSource.loadMore(loadDirection);
	}

	public class HeaderViewModel {
		public final BooleanObservable bSettingVisibility = new BooleanObservable(
				false);
		public final ViewClickCommand bSettingClickCommand = new ViewClickCommand() {

			@Override
			public void onViewClick(View v) {
				// After the usage-access settings screen is requested, the access tip is opened
				// 500 ms later on the main thread.
				DeviceInfo.openUsageAccessSettings(getContext());
				App.initCrashHandler();
				App.getMainHandler().postDelayed(new Runnable() {
					@Override
					public void run() {
						Navigator.openSettingAccessTip(getContext());
					}
				}, 500L);
			}
		};
	}

	/**
	 * One list row. It holds the AppInfo it was built from, copies that AppInfo's fields into
	 * bound observables, and keeps the button title in step with the download state. Up to three
	 * task slots are shown for apps not yet joined, and one slot for joined apps.
	 */
	public class ItemViewModel {
		public AppInfo mDataSource;
		public final StringObservable bIconUrl = new StringObservable();
		public final StringObservable bName = new StringObservable();
		public final ObjectObservable<CharSequence> bDesc = new ObjectObservable<CharSequence>();
		public final StringObservable bSize = new StringObservable();
		public final StringObservable bPrice = new StringObservable();
		public final StringObservable bTaskListTip = new StringObservable();
		public final BooleanObservable bHadJoin = new BooleanObservable(false);
		public final BooleanObservable bIsIndex = new BooleanObservable(false);
		public final BooleanObservable bTaskShow = new BooleanObservable(false);
		public final BooleanObservable bShowAll = new BooleanObservable(true);

		public final BooleanObservable bTask1Show = new BooleanObservable(true);
		public final StringObservable bTaskNo1 = new StringObservable();
		public final StringObservable bTaskPrice1 = new StringObservable();
		public final StringObservable bTaskDesc1 = new StringObservable();

		public final BooleanObservable bTask2Show = new BooleanObservable(true);
		public final StringObservable bTaskNo2 = new StringObservable();
		public final StringObservable bTaskPrice2 = new StringObservable();
		public final StringObservable bTaskDesc2 = new StringObservable();

		public final BooleanObservable bTask3Show = new BooleanObservable(true);
		public final StringObservable bTaskNo3 = new StringObservable();
		public final StringObservable bTaskPrice3 = new StringObservable();
		public final StringObservable bTaskDesc3 = new StringObservable();

		public final StringObservable bStateTitle = new StringObservable("下载安装");
		/**
		 * Once this is false, applyProgressState only sets the completed title and ignores later
		 * state and size updates; no code in this class sets it back to true.
		 */
		public final BooleanObservable bTaskButtonEnable = new BooleanObservable(
				true);
		public final ViewClickCommand bItemClickCommand = new ViewClickCommand() {
			@Override
			public void onViewClick(View v) {
				// An app not yet joined toggles its inline task panel and closes the previously
				// selected row's panel; a joined app opens the task detail screen instead.
				if (!mDataSource.isHadJoin()) {
					if (selectedItem != null && selectedItem != self) {
						selectedItem.bTaskShow.set(false);
					}
					selectedItem = self;
					if (hasTasks) {
						bTaskShow.set(!bTaskShow.get());
					}
				} else {
					Navigator.openAppTaskDetail(getContext(), mDataSource);
				}
			}
		};

		public final ViewClickCommand bShowAllClickCommand = new ViewClickCommand() {

			@Override
			public void onViewClick(View v) {
				if (hasTasks) {
					Navigator.openAppTaskDetail(getContext(), mDataSource);
				}
			}
		};

		public final ViewClickCommand bStartTaskClickCommand = new ViewClickCommand() {

			@Override
			public void onViewClick(View v) {
				// A finished download whose APK file no longer exists is first reset to NOTHING,
				// so the switch below starts a new download instead of installing.
				if (mDataSource.getDownloadState() == AppInfo.DOWNLOAD_STATE_FINISH) {
					switch (mDataSource.getDownloadState()) {
					case AppInfo.DOWNLOAD_STATE_FINISH:
						// 下载成功但文件已被删除
						if (!FileUtils.exists(mDataSource.getApkFilePath())) {
							mDataSource.setDownloadState(AppInfo.DOWNLOAD_STATE_NOTHING);
							updateFrom(mDataSource);
						}
						break;
					}
				}
				switch (mDataSource.getDownloadState()) {
				// States without a usable download start one. INSTALL launches the app through
				// refreshTasks, with force bypassing the auto-open check. START and STARTING
				// pause, and FINISH installs with the first active task.
				case AppInfo.DOWNLOAD_STATE_NOTHING:
				case AppInfo.DOWNLOAD_STATE_PAUSE:
				case AppInfo.DOWNLOAD_STATE_FAIL:
				case AppInfo.DOWNLOAD_STATE_FAIL_OUT_MEMORY:
					taskManager.startDownload(mDataSource);
					updateFrom(mDataSource);
					break;
				case AppInfo.DOWNLOAD_STATE_INSTALL:
					refreshTasks(true);
					break;
				case AppInfo.DOWNLOAD_STATE_START:
				case AppInfo.DOWNLOAD_STATE_STARTING:
					taskManager.pauseDownload(mDataSource);
					updateFrom(mDataSource);
					break;
				case AppInfo.DOWNLOAD_STATE_FINISH:
					taskManager.startInstall(mDataSource, findActiveTask(),
							false);
					break;
				default:
					break;
				}
			}
		};

		/**
		 * Set by bindTasks; false when the app has no tasks, which turns off both the panel toggle
		 * and the show-all click.
		 */
		boolean hasTasks;
		/**
		 * Reference to this row for the click commands, whose anonymous classes would otherwise
		 * refer to themselves with this.
		 */
		ItemViewModel self;

		public ItemViewModel(AppInfo dataSource) {
			mDataSource = dataSource;
			bIconUrl.set(dataSource.getIcon());
			bName.set(dataSource.getName());
			bPrice.set(PriceFormatter.format(dataSource.getTotalScore()));
			self = this;

			bIsIndex.set(isIndexMode());
			if (isIndexMode()) {
				bTaskListTip.set("任务列表");
			} else {
				bTaskListTip.set("当前任务");
			}

			updateDescAndSize();

			bindTasks();

			// When the task manager has its own copy of the app, that copy supplies the current
			// download state; otherwise the row starts from NOTHING.
			AppInfo appInfo = taskManager.getAppInfoByPackage(dataSource
					.getPackageName());
			if (appInfo != null) {
				updateFrom(appInfo);
			} else {
				mDataSource.setDownloadState(AppInfo.DOWNLOAD_STATE_NOTHING);
				updateFrom(mDataSource);
			}
		}

		private void updateDescAndSize() {
			// Joined apps show the total still to earn, the sum of the scores of unfinished tasks.
			// Unfinished scores of 30 and 50 with 20 finished give 80, formatted by PriceFormatter
			// and colored, and the short description moves to the size slot. Other apps show the
			// short description and the file size.
			if (mDataSource.isHadJoin()) {
				int unFinish = 0;
				for (AppTaskInfo task : mDataSource.getTasks()) {
					if (!task.isFinished()) {
						unFinish += task.getScore();
					}
				}
				bDesc.set(Html.fromHtml("还有<font color=\"#f4471e\">"
						+ PriceFormatter.format(unFinish) + "</font>没赚"));
				bSize.set(mDataSource.getDescShort());
			} else {
				bDesc.set(mDataSource.getDescShort());
				bSize.set(Formatter.formatFileSize(getContext(), mDataSource.getSize()));
			}
			bHadJoin.set(mDataSource.isHadJoin());
		}

		/**
		 * updateState keeps the row's sizes and takes a new state, while updateProgress keeps the
		 * state and takes new sizes; both go through applyProgressState.
		 */
		private void updateState(int localState) {
			applyProgressState(mDataSource.getCurrentSize(),
					mDataSource.getSize(), localState);
		}

		private void updateProgress(long currentSize, long size) {
			applyProgressState(currentSize, size,
					mDataSource.getDownloadState());
		}

		private void applyProgressState(long currentSize, long size,
				int localState) {
			if (!bTaskButtonEnable.get()) {
				bStateTitle.set("今天已完成");
				return;
			}
			// Values are written into the row's AppInfo before the title is chosen, so later
			// clicks read the same state.
			mDataSource.setCurrentSize(currentSize);
			mDataSource.setSize(size);
			mDataSource.setDownloadState(localState);
			// A FINISH state whose APK file is missing is treated as NOTHING.
			if (mDataSource.getDownloadState() == AppInfo.DOWNLOAD_STATE_FINISH) {
				// 下载成功但文件已被删除
				if (!FileUtils.exists(mDataSource.getApkFilePath())) {
					mDataSource.setDownloadState(AppInfo.DOWNLOAD_STATE_NOTHING);
				}
			}
			switch (mDataSource.getDownloadState()) {
			case AppInfo.DOWNLOAD_STATE_NOTHING:
				bStateTitle.set("下载安装");
				break;
			case AppInfo.DOWNLOAD_STATE_INSTALL:
				// For a joined app with no task left to complete, the button is disabled for good
				// with a completed-today title.
				if (mDataSource.isHadJoin()) {
					if (findActiveTask() == null) {
						bTaskButtonEnable.set(false);
						bStateTitle.set("今天已完成");
					} else {
						bStateTitle.set("继续任务");
					}
				} else {
					bStateTitle.set("开始任务");
				}
				break;
			case AppInfo.DOWNLOAD_STATE_START:
				bStateTitle.set("等待中");
				break;
			case AppInfo.DOWNLOAD_STATE_STARTING:
				// Percent is truncated: 512 of 2048 bytes gives 25%. A size of 0 or less shows 0%
				// instead of dividing by zero.
				int percent = 0;
				if (mDataSource.getSize() > 0) {
					percent = (int) (1.0f * mDataSource.getCurrentSize()
							/ mDataSource.getSize() * 100);
				}
				bStateTitle.set(percent + "%");
				break;
			case AppInfo.DOWNLOAD_STATE_PAUSE:
				bStateTitle.set("下载暂停");
				break;
			case AppInfo.DOWNLOAD_STATE_FINISH:
				if (taskManager.isInstalling(mDataSource)) {
					bStateTitle.set("安装中");
				} else {
					bStateTitle.set("安装");
				}
				break;
			case AppInfo.DOWNLOAD_STATE_FAIL:
			case AppInfo.DOWNLOAD_STATE_FAIL_OUT_MEMORY:
				bStateTitle.set("下载失败");
				break;
			default:
				break;
			}
		}

		private void updateFrom(AppInfo dataSource) {
			applyProgressState(dataSource.getCurrentSize(),
					dataSource.getSize(), dataSource.getDownloadState());
		}

		private void refreshTasks(boolean force) {
			// force skips the check for a running auto-open task. For an installed app, the first
			// task that can be finished is started as an auto-open task and its name is passed to
			// launchApp. launchApp runs even when the app is not installed or no task matched, and
			// then gets a null name.
			boolean autoOpenRunning = taskManager.isAutoOpenRunnable();
			if (force || !autoOpenRunning) {
				String taskName = null;
				if (AppDownloadManager.isInstalled(mDataSource.getPackageName())) {
					for (AppTaskInfo task : mDataSource.getTasks()) {
						if (!task.isCanFinsh()) {
							continue;
						}
						taskName = task.getName();
						taskManager.startAutoOpenTask(
								mDataSource.getPackageName(), task);
						break;
					}
					taskManager.submitInteriorAppData(mDataSource
							.getPackageName());
				}
				taskManager.launchApp(mDataSource.getPackageName(),
						taskName);
			}
		}

		/**
		 * Joined apps show one slot: the first unfinished task with its 1-based position, so tasks
		 * finished, open, open give 2/3; if all tasks are finished, slot 1 keeps its earlier text.
		 * Other apps fill slots 1 to 3 from the first three tasks and hide the slots beyond the
		 * task count.
		 */
		private void bindTasks() {
			ArrayList<AppTaskInfo> tasks = mDataSource.getTasks();
			if (tasks == null || tasks.size() <= 0) {
				hasTasks = false;
				return;
			}
			hasTasks = true;
			int taskCount = tasks.size();
			AppTaskInfo taskInfo;
			if (mDataSource.isHadJoin()) {
				int showIndex = 0;
				for (AppTaskInfo task : tasks) {
					showIndex++;
					if (!task.isFinished()) {
						bTaskNo1.set(showIndex + "/" + taskCount);
						bTaskPrice1.set(PriceFormatter.format(task.getScore()));
						bTaskDesc1.set(task.getName());
						break;
					}
				}
				bTask2Show.set(false);
				bTask3Show.set(false);
				bShowAll.set(false);
				// Index mode keeps a joined app's panel closed; other list types show it.
				if (isIndexMode()) {
					bTaskShow.set(false);
				} else {
					bTaskShow.set(true);
				}
			} else {
				taskInfo = tasks.get(0);
				bTaskNo1.set("1/" + taskCount);
				bTaskPrice1.set(PriceFormatter.format(taskInfo.getScore()));
				bTaskDesc1.set(taskInfo.getName());

				if (taskCount > 1) {
					taskInfo = tasks.get(1);
					bTaskNo2.set("2/" + taskCount);
					bTaskPrice2.set(PriceFormatter.format(taskInfo.getScore()));
					bTaskDesc2.set(taskInfo.getName());
				} else {
					bTask2Show.set(false);
				}
				if (taskCount > 2) {
					taskInfo = tasks.get(2);
					bTaskNo3.set("3/" + taskCount);
					bTaskPrice3.set(PriceFormatter.format(taskInfo.getScore()));
					bTaskDesc3.set(taskInfo.getName());
				} else {
					bTask3Show.set(false);
				}
			}

			// Every task id points to this row so submit results can find it. onTaskFinished calls
			// bindTasks again and re-puts the same ids.
			for (AppTaskInfo task : tasks) {
				itemsByTaskId.put(task.getId(), this);
			}
		}

		/**
		 * Returns the first task with a valid type that can be finished, or null, which
		 * applyProgressState treats as nothing left for today.
		 */
		final AppTaskInfo findActiveTask() {
			for (AppTaskInfo task : mDataSource.getTasks()) {
				if (AppTaskInfo.isTypeValid(task.getType())
						&& task.isCanFinsh()) {
					return task;
				}
			}
			return null;
		}

		private void refreshFromSource() {
			updateFrom(mDataSource);
		}

		/**
		 * Marks the matching task finished, flags the app as joined and rebinds the description
		 * and task slots; an unknown id still sets the joined flag.
		 */
		public final void onTaskFinished(String taskId) {
			for (AppTaskInfo task : mDataSource.getTasks()) {
				if (task.getId().equals(taskId)) {
					task.setFinish(true);
					break;
				}
			}
			mDataSource.setHadJoin(true);
			updateDescAndSize();
			bindTasks();
		}
	}
}
