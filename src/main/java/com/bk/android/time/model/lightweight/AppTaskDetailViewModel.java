/*
 * Drives one app's task detail screen. It binds an AppInfo's header and numbered task rows, and
 * turns the app's download and install progress into one state button title. Download, install,
 * add/remove-app and submit-task events from the shared AppTaskManager arrive as job labels and
 * are routed to the matching refresh. The state button's click handler and the title renderer both
 * read the same appInfo and TaskInfoItem rows, so what the button does depends on the last bound
 * data. taskItemMap lets a submit result find its row, and finishing all rows marks the app done
 * and rebinds the status area.
 */
package com.bk.android.time.model.lightweight;

import android.content.Context;
import android.text.format.Formatter;
import android.view.View;
import android.widget.AdapterView;

import com.bk.android.binding.command.ItemClickCommand;
import com.bk.android.binding.command.ViewClickCommand;
import com.bk.android.data.DataResult;
import com.bk.android.time.integral.IntegralLog;
import com.bk.android.time.integral.bk.AppDownloadManager;
import com.bk.android.time.integral.bk.AppInfo;
import com.bk.android.time.integral.bk.AppInfoData;
import com.bk.android.time.integral.bk.AppTaskInfo;
import com.bk.android.time.integral.bk.AppTaskManager;
import com.bk.android.time.model.BaseDialogViewModel;
import com.bk.android.time.model.BaseIntegralProxy;
import com.bk.android.time.model.BaseNetDataViewModel;
import com.bk.android.time.model.common.CommonDialogViewModel;
import com.bk.android.time.ui.NetActivityHost;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.util.PriceFormatter;
import com.bk.android.util.FileUtils;
import com.bk.android.util.NetUtil;
import com.didizq.R;

import gueei.binding.collections.ArrayListObservable;
import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.IntegerObservable;
import gueei.binding.observables.StringObservable;

import java.util.HashMap;
import java.util.List;

/**
 * View model for one app's task detail screen. It registers with the shared AppTaskManager until
 * onRelease and handles every job label from it in onDataResult. A fresh app-info result replaces
 * appInfo and rebinds the screen.
 */
public class AppTaskDetailViewModel extends BaseNetDataViewModel {
	/**
	 * Maps task id to row and is rebuilt with bTaskInfoItems in bindAppInfo. A submit-task result
	 * looks its row up here, and an unknown id is ignored.
	 */
	private HashMap<String, TaskInfoItem> taskItemMap;
	public final ArrayListObservable<TaskInfoItem> bTaskInfoItems = new ArrayListObservable<AppTaskDetailViewModel.TaskInfoItem>(
			TaskInfoItem.class);
	public final ArrayListObservable<AppInfoItem> bAppInfoItems = new ArrayListObservable<AppTaskDetailViewModel.AppInfoItem>(
			AppInfoItem.class);
	public final StringObservable bIconUrl = new StringObservable();
	public final StringObservable bName = new StringObservable();
	public final StringObservable bDesc = new StringObservable();
	public final StringObservable bDescLong = new StringObservable();
	public final StringObservable bSize = new StringObservable();
	public final StringObservable bPrice = new StringObservable();
	public final StringObservable bStateTitle = new StringObservable();
	/**
	 * Line count of the long description: 2 when collapsed, 10 when expanded. bIntroClickCommand
	 * toggles it together with bIntroRightIcon, and it starts expanded.
	 */
	public final IntegerObservable bDescLines = new IntegerObservable(10);
	public final IntegerObservable bIntroRightIcon = new IntegerObservable(R.drawable.ic_arrow_up);
	
	/**
	 * Set true for STATUS_DONE and false for STATUS_INVALID in bindTaskStatus.
	 */
	public final BooleanObservable bIsDone = new BooleanObservable(true);
	public final BooleanObservable bIsFinish = new BooleanObservable(false);
	/**
	 * Cleared in bindTaskStatus when a settled app (status neither 0 nor STATUS_ING) has no
	 * recommended apps.
	 */
	public final BooleanObservable bHadRecommedApps = new BooleanObservable(true);
	/**
	 * Disabled when the status is settled, or when an installed, running app has no finishable row
	 * left.
	 */
	public final BooleanObservable bTaskButtonEnable = new BooleanObservable(true);
	
	public final BooleanObservable bHadJoin = new BooleanObservable(false);
	
	/* package */AppInfo appInfo;
	/* package */AppTaskManager taskManager;
	/**
	 * Optional listener that receives the screenshot URLs whenever bindAppInfo runs with a
	 * non-null screenshot list.
	 */
	private OnImageListener imageListener;
	/**
	 * Opens the detail screen for the tapped recommended app, then finishes this screen.
	 */
	public final ItemClickCommand bAppListItemClickCommand = new ItemClickCommand() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			AppInfoItem itemViewModel=bAppInfoItems.get(position);
			if (itemViewModel!=null&&itemViewModel.mDataSource!=null) {
				Navigator.openAppTaskDetail(getContext(), itemViewModel.mDataSource);
				finish();
			}
		}
	};
	public final ViewClickCommand bIntroClickCommand=new ViewClickCommand() {
		
		@Override
		public void onViewClick(View view) {
			// Only the value 2 counts as collapsed, so any other count, including the initial 10,
			// collapses on the next tap.
			if (bDescLines.get()==2) {
				bDescLines.set(10);
				bIntroRightIcon.set(R.drawable.ic_arrow_up);
			}else{
				bDescLines.set(2);
				bIntroRightIcon.set(R.drawable.ic_arrow_down);
			}
		}
	};
	/**
	 * Acts on the current download state. Installed syncs and launches tasks; not-downloaded,
	 * paused or failed starts a download; waiting or downloading pauses; finished starts the
	 * install.
	 */
	public final ViewClickCommand bOnStateBtnClick = new ViewClickCommand() {
		@Override
		public void onViewClick(View v) {
			// A finished download whose APK file is gone is first reset to not-downloaded. The
			// switch below then starts a new download instead of installing a missing file.
			if(appInfo.getDownloadState()==AppInfo.DOWNLOAD_STATE_FINISH&&
					!FileUtils.exists(appInfo.getApkFilePath())){
				appInfo.setDownloadState(AppInfo.DOWNLOAD_STATE_NOTHING);
				applyAppInfo(appInfo);
			}
			switch (appInfo.getDownloadState()) {
			case AppInfo.DOWNLOAD_STATE_INSTALL:
				syncTasks(true);
				break;
			case AppInfo.DOWNLOAD_STATE_NOTHING:
			case AppInfo.DOWNLOAD_STATE_PAUSE:
			case AppInfo.DOWNLOAD_STATE_FAIL:
			case AppInfo.DOWNLOAD_STATE_FAIL_OUT_MEMORY:
				// warn before downloading over a metered connection
				if(!NetUtil.isWifiConnected(getContext())&&
						NetUtil.isNetworkAvailable(getContext())){
					// The download starts only from the dialog's left button. Closing the dialog
					// any other way leaves the state unchanged.
					CommonDialogViewModel dialogViewModel=
							(CommonDialogViewModel)createDialogModel(TRAFFIC_WARNING_DIALOG, null);
					dialogViewModel.setLeftCallback(new BaseDialogViewModel.OnBtnClickCallBack()
					{
						@Override
						public void onClick(View v,BaseDialogViewModel model)
						{
							taskManager.startDownload(appInfo);
							applyAppInfo(appInfo);
							model.finish();
						}
					});
					dialogViewModel.show();
				}else{
					// Reached on Wi-Fi or with no network at all; the download starts without the
					// dialog.
					taskManager.startDownload(appInfo);
					applyAppInfo(appInfo);
				}
				break;
			case AppInfo.DOWNLOAD_STATE_START:
			case AppInfo.DOWNLOAD_STATE_STARTING:
				// Both waiting and downloading pause. applyAppInfo then redraws the title from
				// appInfo's fields.
				taskManager.pauseDownload(appInfo);
				applyAppInfo(appInfo);
				break;
			case AppInfo.DOWNLOAD_STATE_FINISH:
				// Forced, so the install starts even when no task type requires opening the app.
				updateTasks(true);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Registers for manager callbacks at once. onRelease must run to remove this model from the
	 * shared singleton.
	 */
	public AppTaskDetailViewModel(Context context, NetActivityHost activityModel,AppInfo appInfo) {
		super(context, activityModel);
		this.appInfo=appInfo;
		taskItemMap= new HashMap<String, AppTaskDetailViewModel.TaskInfoItem>();
		taskManager=AppTaskManager.getInstance();
		taskManager.addCallBack(this);
	}

	/**
	 * Keeps the stored byte counts and changes only the state.
	 */
	private void refreshProgress(int state) {
		updateAppState(appInfo.getCurrentSize(), appInfo.getSize(), state);
	}
	
	/**
	 * Keeps the current state and changes only the byte counts.
	 */
	private void updateProgress(long currentSize, long totalSize) {
		updateAppState(currentSize, totalSize, appInfo.getDownloadState());
	}
	
	/**
	 * Copies sizes and state into appInfo and maps the state to the button title, but only while
	 * status is 0 or STATUS_ING. For a settled app the call changes nothing, so the title set by
	 * bindTaskStatus stays.
	 */
	private void updateAppState(long currentSize, long totalSize, int state) {
		if(appInfo.getStatus()==0||
				appInfo.getStatus()==AppInfo.STATUS_ING){
			appInfo.setCurrentSize(currentSize);
			appInfo.setSize(totalSize);
			appInfo.setDownloadState(state);
			if(appInfo.getDownloadState()==AppInfo.DOWNLOAD_STATE_FINISH&&
					!FileUtils.exists(appInfo.getApkFilePath())){
				appInfo.setDownloadState(AppInfo.DOWNLOAD_STATE_NOTHING);
			}
			switch (appInfo.getDownloadState()) {
			case AppInfo.DOWNLOAD_STATE_NOTHING:
				bStateTitle.set("下载安装");
				break;
			case AppInfo.DOWNLOAD_STATE_START:
				bStateTitle.set("等待中");
				break;
			case AppInfo.DOWNLOAD_STATE_PAUSE:
				bStateTitle.set("下载暂停");
				break;
			case AppInfo.DOWNLOAD_STATE_FAIL:
			case AppInfo.DOWNLOAD_STATE_FAIL_OUT_MEMORY:
				bStateTitle.set("下载失败");
				break;
			case AppInfo.DOWNLOAD_STATE_STARTING:
				// Example: 3,000,000 of 12,000,000 bytes gives 0.25 * 100 = 25, shown as "25%". A
				// size of 0 or less shows 0% instead of dividing by zero.
				int percent = 0;
				if (appInfo.getSize() > 0) {
					percent=(int)((1f * appInfo.getCurrentSize() / appInfo.getSize()) * 100);
				}
				bStateTitle.set(percent+"%");
				break;
			case AppInfo.DOWNLOAD_STATE_FINISH:
				// For a finished download, the title depends on whether the manager reports an
				// install in progress.
				if(taskManager.isInstalling(appInfo)){
					bStateTitle.set("安装中");
				}else{
					bStateTitle.set("安装");
				}
				break;
			case AppInfo.DOWNLOAD_STATE_INSTALL:
				// For an installed app that is still running, the title depends on whether any row
				// can still be finished. With none left, the button is also disabled. Status 0
				// shows the start-task title.
				if(appInfo.getStatus()==AppInfo.STATUS_ING){
					if(hasFinishableTask()){
						bStateTitle.set("去完成");
					}else{
						bStateTitle.set("已完成本次任务");
						bTaskButtonEnable.set(false);
					}
				}else{
					bStateTitle.set("开始任务");
				}
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Renders from the given AppInfo's sizes and state, but updateAppState writes them into
	 * this.appInfo. Passing the manager's copy therefore overwrites the screen's own state.
	 */
	private void applyAppInfo(AppInfo appInfo) {
		updateAppState(appInfo.getCurrentSize(), appInfo.getSize(),
				appInfo.getDownloadState());
	}
	
	/**
	 * Installs as soon as any task type needs the app opened, passing the first openable,
	 * finishable row's task, which may be null. Without such a task (or with no task list), only
	 * a forced call installs.
	 */
	private void updateTasks(boolean force) {
		if (appInfo.getTasks() != null) {
			for (AppTaskInfo appTaskInfo : appInfo.getTasks()) {
				if(AppTaskInfo.isTypeValid(appTaskInfo.getType())){
					// force is passed through, so the non-forced call made on a download-finished
					// event still reaches startInstall here.
					taskManager.startInstall(appInfo, findFinishableTask(), force);
					return;
				}
			}
		}
		if(force){
			taskManager.startInstall(appInfo, findFinishableTask(),force);
		}
	}

	/**
	 * A non-forced sync yields to a running auto-open. If the app is installed, only the first
	 * openable, finishable row is activated, and its name goes to launchApp; otherwise it
	 * gets null.
	 */
	private void syncTasks(boolean force) {
		// Read before logging, so the log records whether a pending auto-open held back a
		// non-forced sync.
		boolean hasDialog=taskManager.isAutoOpenRunnable();
		IntegralLog.logCheckActivateTask(appInfo.getPackageName(),force,hasDialog);
		if (force||!hasDialog) {
			String taskName=null;
			if (AppDownloadManager.isInstalled(appInfo.getPackageName())) {
				for (TaskInfoItem taskInfoItem : bTaskInfoItems) {
					if (AppTaskInfo.isTypeValid(taskInfoItem.mDataSource.getType())&&taskInfoItem.bCanFinish.get()) {
						taskName=taskInfoItem.mDataSource.getName();
						taskManager.startAutoOpenTask(appInfo.getPackageName(), taskInfoItem.mDataSource);
						break;
					}
				}
				// Interior app data is submitted only for an installed package, while launchApp
				// below runs either way.
				taskManager.submitInteriorAppData(appInfo.getPackageName());
			}
			taskManager.launchApp(appInfo.getPackageName(), taskName);
		}
	}
	

	/**
	 * Rebuilds all bound fields from appInfo. The three collections are cleared first, so a second
	 * result does not duplicate rows.
	 */
	private void bindAppInfo() {
		taskItemMap.clear();
		bTaskInfoItems.clear();
		bAppInfoItems.clear();
		bIconUrl.set(appInfo.getIcon());
		bName.set(appInfo.getName());
		bDesc.set(appInfo.getDescShort());
		bDescLong.set(appInfo.getDesc());
		bSize.set(Formatter.formatFileSize(getContext(), appInfo.getSize()));
		bPrice.set(PriceFormatter.formatPrice(appInfo.getTotalScore()));
		int size;
		if(appInfo.getTasks()!=null){
			size=appInfo.getTasks().size();
			TaskInfoItem taskInfoItem;
			AppTaskInfo taskInfo;
			for (int j = 0; j < size; j++) {
				taskInfo=appInfo.getTasks().get(j);
				// Rows are numbered from 1. For example, the second of three tasks gets index 2
				// and the label "2/3".
				taskInfoItem= new TaskInfoItem(taskInfo, j+1, size);
				// With duplicate task ids, the map keeps only the last row while the list keeps
				// both.
				taskItemMap.put(taskInfo.getId(), taskInfoItem);
				bTaskInfoItems.add(taskInfoItem);
			}
		}
		// Runs after the rows exist because the installed-state title checks them through
		// hasFinishableTask.
		bindTaskStatus();
		if(imageListener!=null&&appInfo.getScreenshots()!=null){
			imageListener.onImagesReady(appInfo.getScreenshots());
		}
	}
	
	/**
	 * A running app (status 0 or STATUS_ING) takes its title from the manager's copy for the same
	 * package, or from a reset not-downloaded state if the manager has none. A settled app shows
	 * its recommendations and a fixed title.
	 */
	private void bindTaskStatus(){
		if(appInfo.getStatus()==0||appInfo.getStatus()==AppInfo.STATUS_ING){
			bIsFinish.set(false);
			AppInfo packageAppInfo=taskManager.getAppInfoByPackage(appInfo.getPackageName());
			if(packageAppInfo!=null){
				// Copying the manager's sizes and state into appInfo keeps a running download's
				// progress when the screen opens or rebinds.
				applyAppInfo(packageAppInfo);
			}else{
				appInfo.setDownloadState(AppInfo.DOWNLOAD_STATE_NOTHING);
				applyAppInfo(appInfo);
			}
		}else{
			// Replaced, not appended, so binding again (e.g. a repeated submit result) keeps one row
			// per app.
			bAppInfoItems.clear();
			if(appInfo.getRecommendAppList()!=null&&appInfo.getRecommendAppList().size()>0){
				for (AppInfo info : appInfo.getRecommendAppList()) {
					bAppInfoItems.add(new AppInfoItem(info));
				}
			}else{
				bHadRecommedApps.set(false);
			}
			bIsFinish.set(true);
			// A settled status other than STATUS_DONE or STATUS_INVALID leaves bIsDone and the
			// title unchanged.
			if(appInfo.getStatus()==AppInfo.STATUS_DONE){
				bIsDone.set(true);
				bStateTitle.set("已完成");
			}else if(appInfo.getStatus()==AppInfo.STATUS_INVALID){
				bIsDone.set(false);
				bStateTitle.set("已失效");
			}
			bTaskButtonEnable.set(false);
		}
	}
	
	private void refreshState(){
		applyAppInfo(appInfo);
	}
	
	/**
	 * True if any row can be finished, whatever its type. An empty list gives false.
	 */
	private boolean hasFinishableTask(){
		for (TaskInfoItem bTaskInfoItem : bTaskInfoItems) {
			if (bTaskInfoItem.bCanFinish.get()) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * An empty list counts as all finished and returns true.
	 */
	private boolean allTasksFinished(){
		for (TaskInfoItem bTaskInfoItem : bTaskInfoItems) {
			if (!bTaskInfoItem.bIsFinish.get()) {
				return false;
			}
		}
		return true;
	}
	/**
	 * Uses the same test as syncTasks: returns the first row with a valid type that can be
	 * finished, or null.
	 */
	private AppTaskInfo findFinishableTask(){
		for (TaskInfoItem bTaskInfoItem : bTaskInfoItems) {
			if (AppTaskInfo.isTypeValid(bTaskInfoItem.mDataSource.getType())&&bTaskInfoItem.bCanFinish.get()) {
				return bTaskInfoItem.mDataSource;
			}
		}
		return null;
	}
	public void setOnImageListener(
			OnImageListener imageListener) {
		this.imageListener = imageListener;
	}
	
	@Override
	protected boolean hasCachedData() {
		
		return true;
	}
	@Override
	protected boolean isRetryable(String jobLabel) {
			return super.isRetryable(jobLabel);
	}

	/**
	 * Only app-info requests show the loading view; download and other manager jobs run without
	 * it.
	 */
	@Override
	public boolean onRequestStart(String jobLabel, int status) {
		if(taskManager.isAppInfoRequestKey(jobLabel)){
			showLoading();
		}
		return false;
	}

	@Override
	public boolean onDataChanged(String key, BaseIntegralProxy proxy) {
		return super.onDataChanged(key, proxy);
	}

	@Override
	public boolean onRequestEnd(String jobLabel, int status) {
		if(taskManager.isAppInfoRequestKey(jobLabel)){
			hideLoading();
		}
		return false;
	}

	@Override
	public boolean onDataResult(String jobLabel, Object result, DataResult<?> item) {
		if(taskManager.isAppInfoRequestKey(jobLabel)){
			// The result is cast to AppInfoData for this label. The new object replaces appInfo
			// entirely, so bindTaskStatus takes the download state from the manager again.
			appInfo=((AppInfoData)result).getData();
			bindAppInfo();
		}else if(taskManager.isDownloadStateKey(jobLabel)){
			// Download events carry the manager's int id. Events for another package are ignored
			// by comparing package names.
			int appInfoId=(Integer)result;
			AppInfo updateAppInfo=taskManager.getAppInfo(appInfoId);
			if(updateAppInfo!=null){
				if(updateAppInfo.getPackageName().equals(appInfo.getPackageName())){
					// Only the state is taken from the event; the stored sizes stay.
					refreshProgress(updateAppInfo.getDownloadState());
					if(updateAppInfo.getDownloadState()==AppInfo.DOWNLOAD_STATE_FINISH){
						// Non-forced, so the install starts here only when some task type requires
						// it.
						updateTasks(false);
					}
				}
			}
		}else if(taskManager.isDownloadProgressKey(jobLabel)){
			int appInfoId=(Integer)result;
			AppInfo updateAppInfo=taskManager.getAppInfo(appInfoId);
			if(updateAppInfo!=null){
				if(updateAppInfo.getPackageName().equals(appInfo.getPackageName())){
					updateProgress(updateAppInfo.getCurrentSize(), updateAppInfo.getSize());
				}
			}
		}else if(taskManager.isInstallStateKey(jobLabel)){
			// Install-state events carry a package name, and a match re-renders from appInfo's own
			// fields.
			String packageName=(String)result;
			if(packageName!=null&&packageName.equals(appInfo.getPackageName())){
				refreshState();
			}
		}else if(taskManager.isAddAppKey(jobLabel)){
			String packageName=(String)result;
			AppInfo updateAppInfo=taskManager.getAppInfoByPackage(packageName);
			if(updateAppInfo!=null){
				if(updateAppInfo.getPackageName().equals(appInfo.getPackageName())){
					// An added package changes the screen only when the manager already marks it
					// installed.
					if(updateAppInfo.getDownloadState()==AppInfo.DOWNLOAD_STATE_INSTALL){
						applyAppInfo(updateAppInfo);
					}
				}
			}
		}else if(taskManager.isRemoveAppKey(jobLabel)){
			String packageName=(String)result;
			AppInfo updateAppInfo=taskManager.getAppInfoByPackage(packageName);
			if(updateAppInfo!=null){
				if(updateAppInfo.getPackageName().equals(appInfo.getPackageName())){
						// A removed package is applied whatever its state, so the title follows
						// the manager's copy.
						applyAppInfo(updateAppInfo);
				}
			}
		}else if(taskManager.isSubmitTaskKey(jobLabel)){
			// The submitted task id is taken from the label. A result for a task not bound on this
			// screen has no row and is skipped.
			TaskInfoItem flagItem=taskItemMap.get(taskManager.getSubmitTaskId(jobLabel));
			if(flagItem!=null){
				flagItem.completeTask();
			}
		}
	
		// Passed on to the base class whichever branch ran.
		return super.onDataResult(jobLabel, result, item);
	}
	
	
	
	/**
	 * Row for one recommended app; it keeps the AppInfo so a tap can open that app's detail
	 * screen.
	 */
	public class AppInfoItem{
		public final StringObservable bIconUrl= new StringObservable();
		public final StringObservable bName = new StringObservable();
		public final StringObservable bDesc = new StringObservable();
		public final StringObservable bSize = new StringObservable();
		public final StringObservable bPrice = new StringObservable();
		
		public AppInfo mDataSource;
		
		public AppInfoItem(AppInfo dataSource) {
			mDataSource = dataSource;
			bIconUrl.set(mDataSource.getIcon());
			bName.set(mDataSource.getName());
			bDesc.set(mDataSource.getDescShort());
			bSize.set(Formatter.formatFileSize(getContext(), mDataSource.getSize()));
			bPrice.set(PriceFormatter.formatPrice(mDataSource.getTotalScore()));
		}
	}
	
	/**
	 * Row for one task. mDataSource is the element taken from appInfo's task list, so
	 * completeTask's setters change appInfo's tasks.
	 */
	public class TaskInfoItem{
		public AppTaskInfo mDataSource;
		
		public final StringObservable bTaskNo = new StringObservable();
		public final StringObservable bTaskPrice = new StringObservable();
		public final StringObservable bTaskDesc = new StringObservable();
		public final BooleanObservable bCanFinish = new BooleanObservable(false);
		public final BooleanObservable bIsOverdue= new BooleanObservable(false);
		public final BooleanObservable bIsFinish= new BooleanObservable(false);
		
		/**
		 * False only for the last row, where index equals totalCount.
		 */
		public final BooleanObservable bNoLast = new BooleanObservable(true);
		
		public TaskInfoItem(AppTaskInfo dataSource,int index,int totalCount) {
			mDataSource = dataSource;
			bTaskDesc.set(mDataSource.getName());
			bTaskPrice.set(PriceFormatter.formatPrice(mDataSource.getScore()));
			bCanFinish.set(mDataSource.isCanFinsh());
			bIsFinish.set(mDataSource.isFinished());
			bTaskNo.set(index + "/" + totalCount);
			bNoLast.set(index != totalCount);
			bIsOverdue.set(mDataSource.isOverdue());
		}
		
		/**
		 * An overdue row always shows as finished; otherwise the flag is used as given.
		 */
		private void setFinished(boolean finished){
			if(bIsOverdue.get()){
				bIsFinish.set(true);
			}else{
				bIsFinish.set(finished);
			}
		}
		
		/**
		 * Counts a task once. A repeated submit result for an already finished task skips the
		 * counter and setters but still refreshes the row.
		 */
		private void completeTask(){
			if(!mDataSource.isFinished()){
				appInfo.setTaskFinishSize(appInfo.getTaskFinishSize()+1);
				mDataSource.setFinish(true);
				mDataSource.setCanFinsh(false);
				mDataSource.setOverdue(false);
			}
			// Overdue is cleared before setFinished, so the row shows finished because of
			// finished=true, not because of the overdue rule.
			bIsOverdue.set(false);
			bCanFinish.set(false);
			setFinished(true);
			// Runs before the all-finished check. For an installed app, the last completion first
			// sets the no-task-left title, which bindTaskStatus then replaces with the done title.
			refreshState();
			if(allTasksFinished()){
				appInfo.setStatus(AppInfo.STATUS_DONE);
				// With STATUS_DONE set, bindTaskStatus takes the settled branch and shows
				// recommendations.
				bindTaskStatus();
			}
		}
	}
	/**
	 * Requests the app info again; the result rebinds through onDataResult.
	 */
	public void loadAppInfo(){
		// Uses the current appInfo's id, which an earlier result may already have replaced.
		int appId=appInfo.getId();
		taskManager.requestAppInfo(String.valueOf(appId));
	}
	
	/**
	 * Called when the screen is destroyed: the shared manager stops calling this model back.
	 */
	public void onRelease(){
		taskManager.removeCallBack(this);
	}
	
	/**
	 * Receives the screenshot URL list from bindAppInfo, and only when that list is non-null.
	 */
	public static interface OnImageListener{
		void onImagesReady(List<String> images);
	}
	
}
