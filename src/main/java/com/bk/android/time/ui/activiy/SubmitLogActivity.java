/*
 * Screen with one button that runs one of two jobs. In the default mode it packs device details
 * and the app's database directory into a zip and uploads it. In restore mode, open only to two
 * fixed user ids while the switch-server option is visible, it reads a typed code, then sets a
 * user id or downloads and unzips that user's data, and exits the app. SubmitLogViewModel holds
 * the bound state and runs each job as a BackgroundTask; onProgress feeds a UI runnable that polls
 * every 100 ms. The screen closes if upload config is unusable, and while a job runs, back asks
 * before leaving.
 */
package com.bk.android.time.ui.activiy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;

import com.bk.android.async.BackgroundTask;
import com.bk.android.binding.command.ViewClickCommand;
import com.bk.android.data.cache.NetRequest;
import com.bk.android.time.app.App;
import com.bk.android.time.data.AppSettings;
import com.bk.android.time.data.UserProfileStore;
import com.bk.android.time.data.network.SessionHttpClient;
import com.bk.android.time.entity.SystemConfig;
import com.bk.android.time.model.BackgroundExecutor;
import com.bk.android.time.model.BaseDataViewModel;
import com.bk.android.time.model.BaseDialogViewModel;
import com.bk.android.time.model.common.CommonDialogViewModel;
import com.bk.android.time.ui.BaseAppActivity;
import com.bk.android.time.ui.LoadingHost;
import com.bk.android.time.util.CacheDirs;
import com.bk.android.time.util.Dialogs;
import com.bk.android.time.util.OssUploader;
import com.bk.android.time.util.ToastUtils;
import com.bk.android.util.DateUtils;
import com.bk.android.util.DeviceInfo;
import com.bk.android.util.FileUtils;
import com.didizq.R;

import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.IntegerObservable;
import gueei.binding.observables.StringObservable;

import java.io.File;

public class SubmitLogActivity extends BaseAppActivity{

	public static void start(Context context) {
		Intent intent = new Intent(context,SubmitLogActivity.class);
		context.startActivity(intent);
	}
	
	private SubmitLogViewModel viewModel;

	@Override
	public BaseDialogViewModel createDialogModel(String tag, Object data,
			Object... extra) {
		// The FINISH_TIP_DIALOG tag gets a two-button dialog built from string resources, with
		// cancel on the left and exit on the right; every other tag goes to the base class.
		if(SubmitLogViewModel.FINISH_TIP_DIALOG.equals(tag))
			return Dialogs.createDialogWithIds(self, R.string.tip_upload_log_exit_tip,
					R.string.btn_text_cancel,
					R.string.btn_text_exit,
					null);
		return super.createDialogModel(tag, data, extra);
	}
	
	/**
	 * The screen closes first and any running task is then cancelled; checkConfigAndLoad may call
	 * this during onCreate, after viewModel has been assigned.
	 */
	@Override
	public void finish() {
		super.finish();
		this.viewModel.cancelTask();
	}
	
	@Override
	public void onBackPressed() {
		// showExitDialogIfBusy returns true when a task is running and it has shown the dialog;
		// back closes the screen normally only when no task is running.
		if(!this.viewModel.showExitDialogIfBusy()){
			super.onBackPressed();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restore mode needs both checks: the current user id is one of the two fixed ids, and
		// AppSettings reports the switch-server option visible, which AboutClickListener turns on
		// after five quick taps.
		boolean admin = UserProfileStore.getUserId().equals("203") || UserProfileStore.getUserId().equals("15309");
		boolean setUid = admin && AppSettings.getInstance().isSwitchServerVisible();
		this.viewModel = new SubmitLogViewModel(this,this,setUid);
		final View contentView = inflateLayout(R.layout.uniq_submit_log,this.viewModel);
		setContentView(contentView);
		this.viewModel.checkConfigAndLoad();
		if(setUid){
			setTitle("还原用户数据");
		}else{
			setTitle("提交操作日志");
		}
	}
	
	/**
	 * The b-prefixed observables are what the uniq_submit_log layout binds to. task is non-null
	 * from the start of a job until that job's UI callback clears it, and showExitDialogIfBusy
	 * relies on this. progress is written on the UI thread and read by progressUpdater.
	 */
	public class SubmitLogViewModel extends BaseDataViewModel implements NetRequest.ProgressListener{
		public final static String FINISH_TIP_DIALOG = "FINISH_TIP_DIALOG";
		/**
		 * The button label and the click command both depend on this flag; it is false while a job
		 * runs, so taps are ignored and only one job runs at a time.
		 */
		public final BooleanObservable bCanUpload = new BooleanObservable(true);
		public final StringObservable bUploadStateStr = new StringObservable();
		public final StringObservable bUploadProgressStr = new StringObservable("");
		public final IntegerObservable bUploadProgress = new IntegerObservable(0);
		public final BooleanObservable  bCanSetUID = new BooleanObservable(false);
		public final StringObservable bUIDStr = new StringObservable();
		BackgroundTask task;
		
		public final ViewClickCommand bSubmitClick = new ViewClickCommand() {
			
			@Override
			public void onClick(View v) {
				if(bCanUpload.get()){
					// bCanSetUID chooses the job: a restore using the typed code, otherwise the
					// log upload.
					if(bCanSetUID.get()){
						startUidRestore();
					}else{
						startUpload();
					}
				}
			}
		};
		
		/**
		 * Turns the fraction into a whole percent and updates the bound values only when the
		 * percent changes; for example 0.456 becomes 45 and "45%". It posts itself again every 100
		 * ms while progress is below 1.
		 */
		private Runnable progressUpdater = new Runnable(){

			@Override
			public void run() {
				int tempProgress = (int)(progress*100f);
				if(bUploadProgress.get() != tempProgress){
					bUploadProgress.set(tempProgress);
					bUploadProgressStr.set(bUploadProgress.get()+"%");
				}
				if(progress<1f)
					postDelayed(this,100);
			}
			
		};
		
		/**
		 * Sets the button state and the label for the current mode, resets progress and its
		 * display to zero, and posts progressUpdater, which keeps polling while progress stays
		 * below 1.
		 */
		private void setUploading(boolean isUploading){
			bCanUpload.set(!isUploading);
			if(isUploading){
				if(bCanSetUID.get()){
					bUploadStateStr.set("还原数据中,请稍后...");
				}else{
					bUploadStateStr.set("提交日志中,请稍后...");
				}
				
			}else{
				if(bCanSetUID.get()){
					bUploadStateStr.set("还原数据");
				}else{
					bUploadStateStr.set("提交日志");
				}
			}
			progress = 0;
			bUploadProgress.set(0);
			bUploadProgressStr.set("");
			post(progressUpdater);
			if(isUploading)
				postDelayed(progressUpdater, 100);
		}
		
		/**
		 * uidEnable is the only value ever written to bCanSetUID, so the mode stays fixed for the
		 * life of the screen.
		 */
		public SubmitLogViewModel(Context context, LoadingHost host,boolean uidEnable) {
			super(context, host);
			this.bCanSetUID.set(uidEnable);
		}
		
		/**
		 * doWork runs off the UI thread; its result comes back through BackgroundExecutor.runOnUi,
		 * which restores the idle state, shows a toast and clears task.
		 */
		final void startUpload() {
			setUploading(true);
			task = new BackgroundTask() {
				
				@Override
				public void doWork() {
					final String userId = UserProfileStore.getUid();
					String zipPath = CacheDirs.getSubmitLogDir() + userId + ".zip";
					// The info file sits in the app's database directory, so zipping its parent
					// directory packs the databases together with the new file.
					File configFile = getDatabasePath("ClientInfo.txt");
					App app = App.initCrashHandler();
					StringBuffer data = new StringBuffer();
					
					data.append("x-uid=" + UserProfileStore.getUserId() + "\n");
					data.append("x-client-version=" + DeviceInfo.getVersionCode(app) + "\n");
					data.append("x-device-id=" + DeviceInfo.getDeviceId(app) + "\n");
					data.append("x-device-name=" + DeviceInfo.getModel() + "\n");
					data.append("x-system-version=" + DeviceInfo.getSdkVersion() + "\n");
					data.append("x-channel=" + DeviceInfo.getChannel(app) + "\n");
					data.append("x-storage-size=" + Formatter.formatFileSize(app, FileUtils.getStorageSize()) + "\n");
					data.append("x-client-time=" + DateUtils.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()) + "\n");
					// The server time line is written only when SessionHttpClient has a value.
					Long serverTime = SessionHttpClient.getServerTime();
					if (serverTime != null) {
						data.append("x-server-time=" + DateUtils.format("yyyy-MM-dd HH:mm:ss", serverTime) + "\n");
					}
					configFile.delete();
					FileUtils.writeText(data.toString(), configFile.getAbsolutePath());
					FileUtils.zipDir(configFile.getParent(), zipPath);
					// The zip is uploaded under a key built from the same uid, with this view
					// model as the progress listener so onProgress drives the bar; a null URL is
					// shown as failure.
					final String uploadUrl = OssUploader.uploadFile(
								zipPath,
								"upload/userappdata/batabase_" + userId,
								"zip", 
									SubmitLogViewModel.this, true);
					BackgroundExecutor.runOnUi(new Runnable(){
						@Override
						public void run() {
							setUploading(false);
							if(uploadUrl != null)
								ToastUtils.showMessage(getContext(), "提交成功!");
							else
								ToastUtils.showMessage(getContext(), "提交失败!");
							task = null;
						}
						
					});
				}
			};
			task.start();
		}

		/**
		 * The code is read on the UI thread before the job starts. "bkuu" followed by digits
		 * downloads that uid's archive and unzips it over the app data; "bku" followed by digits
		 * only sets the user id. For example, "bku123" sets uid "123" with flag 1, while "bkuu123"
		 * downloads the archive for "123". Any other text ends with the unrecognised-code toast.
		 */
		final void startUidRestore() {

			final String text = this.bUIDStr.get();
			setUploading(true);
			task = new BackgroundTask() {
				boolean succeeded = false;
				boolean failed = false;
				@Override
				public void doWork() {
					// bkuu+uid：下载该uid的数据并还原  bku+uid：直接设置uid
					String bkData = text;
					int flag = 0;
					if(!TextUtils.isEmpty(bkData) && bkData.length() >= 4 && bkData.indexOf("bku")==0){
						String uid = null;
						// "bkuu" is tested first because every "bkuu" code also starts with "bku".
						if(bkData.indexOf("bkuu") == 0){
							uid = bkData.substring(4, bkData.length());
						}else{
							uid = bkData.substring(3, bkData.length());
							flag = 1; // 只设置uid,不还原数据文件
						}
						if(TextUtils.isDigitsOnly(uid)){
							// uid正确
							final boolean curServerMode = AppSettings.getInstance().isNormalServer();
							final boolean openSetting = AppSettings.getInstance().isSwitchServerVisible();
							DeviceInfo.clearCache(getContext());
							if(flag != 0){
								// 还原uid,然后重启应用
								UserProfileStore.setUserId(uid);
							}else{
								// 获取文件进行解压
								String zipPath = CacheDirs.getSubmitLogDir() + uid + ".zip";
								OssUploader.downloadFile(zipPath, "upload/userappdata/batabase_" + uid, SubmitLogViewModel.this);
								try {
									// The target is the parent of the databases directory, which
									// is the app's data directory; an exception sets failed, which
									// skips the restart and leads to the failure toast.
									FileUtils.unzip(zipPath, getDatabasePath("ClientInfo.txt").getParentFile().getParent());
								} catch (Exception e) {
									failed = true;
									e.printStackTrace();
								}
							}
							
							if(!failed){
								AppSettings.getInstance().setNormalServer(curServerMode);
								if (openSetting) {
									AppSettings.getInstance().setSwitchServerVisible();
								}
								// On success a close-app broadcast goes out, and the process exits
								// one second later via System.exit.
								App.initCrashHandler().sendCloseAppBroadcast();
								postDelayed(new Runnable(){
									@Override
									public void run() {
										// 退出app
										System.exit(0);
									}}, 1000);
								succeeded = true;
							}
						}
					}
					// succeeded is set only at the end of the full success path, so any rejected
					// code or failed unzip leads to the failure toast.
					BackgroundExecutor.runOnUi(new Runnable(){
						@Override
						public void run() {
							setUploading(false);
							task = null;
							if(succeeded)
							{
								ToastUtils.showToast(getContext(), "设置成功，请重新打开！");
							}
							else
							{
								ToastUtils.showToast(getContext(), "无法识别的口令！");
							}
						}
						
					});
				}
			};
			task.start();
		
		}

		/**
		 * Receives byte counts, turns them into a fraction and passes it to the UI thread for
		 * progressUpdater to show; for example, 512 of 2048 gives 0.25, which shows as 25%.
		 */
		@Override
		public void onProgress(int processedSize, int totalSize) {
			final float progress = (float)processedSize / totalSize;
			runOnUi(new Runnable() {
				@Override
				public void run() {
					SubmitLogViewModel.this.progress = progress;
				}
			});
		}

		float progress = 0;
	
		/**
		 * The dialog appears only while task is non-null. The left button just closes the dialog.
		 * The right button closes it and finishes the activity, which in turn cancels the task.
		 */
		public boolean showExitDialogIfBusy(){
			if(task != null){
				CommonDialogViewModel uploadTipDialog = 
						(CommonDialogViewModel) createDialogModel(FINISH_TIP_DIALOG, null);
				uploadTipDialog.setLeftCallback(new BaseDialogViewModel.OnBtnClickCallBack() {
					
					@Override
					public void onClick(View v, BaseDialogViewModel currentModel) {
						currentModel.finish();
					}
				});
				uploadTipDialog.setRightCallback(new BaseDialogViewModel.OnBtnClickCallBack() {
					
					@Override
					public void onClick(View v, BaseDialogViewModel currentModel) {
						currentModel.finish();
						finish();
					}
				});
				uploadTipDialog.show();
				return true;
			}
			return false;
		}

		/**
		 * The screen closes unless a system config exists, its upload type is 1, and OssUploader
		 * accepts its upload data together with the server time; setUploading(false) runs in
		 * either case to set the idle label.
		 */
		public void checkConfigAndLoad() {
			OssUploader.init(getContext());
			SystemConfig config = SessionHttpClient.getSystemConfig();
			if (config == null || config.getUploadType() != 1 || !OssUploader.setConfig(SessionHttpClient.getSystemConfig().getUploadData(), SessionHttpClient.getServerTime())) {
				finish();
			}
			setUploading(false);
		}

		/**
		 * This only asks the task to cancel; task itself keeps its reference.
		 */
		public void cancelTask() {
			if(task!=null){
				task.cancel();
			}
		}
		
	}

}
