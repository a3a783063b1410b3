package com.bk.android.time.integral.bk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.bk.android.data.DataResult;
import com.bk.android.time.model.BaseDialogViewModel;
import com.bk.android.time.model.common.CommonDialogViewModel;
import com.bk.android.time.model.lightweight.IndexViewModel;
import com.bk.android.time.util.ToastUtils;

/**
 * The recommended apps of BKIntegralActivity: the task list rows over AppTaskManager's own pages
 * ("applist"), with the screen's task tips and its error report.
 */
public class BKIntegralViewModel extends IndexViewModel {
	private static final String KEY_LOADED = "BKIntegralViewModel_loaded";

	private boolean loaded;

	public BKIntegralViewModel(Context context, BKIntegralActivity host) {
		super(context, host, (byte) 0, AppTaskManager.getInstance());
	}

	public void restoreState(Bundle state) {
		loaded = state.getBoolean(KEY_LOADED);
	}

	public void saveState(Bundle state) {
		state.putBoolean(KEY_LOADED, loaded);
	}

	/** First load, once the screen is bound. */
	public void loadOnce() {
		if (!loaded) {
			loaded = true;
			getPagingModel().refresh();
		}
	}

	/** The screen is closed: the task manager stops calling this model back. */
	public void release() {
		onRelease();
	}

	public void reload() {
		onResume();
	}

	/** The head button "报错": sends the integral log. */
	public void submitLog() {
		AppTaskManager.getInstance().submitLog();
		ToastUtils.showToast(getContext(), "日志已提交");
	}

	/** Leaving is allowed unless a task's run is being counted; then the tip is shown: wait, or leave. */
	public boolean showHasTaskTip(boolean restored) {
		if (AppTaskManager.getInstance().isAutoOpenRunnable()) {
			BaseDialogViewModel dialog = createDialogModel("DIALO_TYPE_TIP_HAS_TASK_BKIntegralViewModel", null);
			if (dialog != null) {
				((CommonDialogViewModel) dialog).setRightCallback(new BaseDialogViewModel.OnBtnClickCallBack() {
					@Override
					public void onClick(View view, BaseDialogViewModel model) {
						model.finish();
						((Activity) getContext()).finish();
					}
				});
				dialog.show();
			}
			return false;
		}
		return true;
	}

	/** An app installed through its task opens now: the tip tells which task to do. */
	@Override
	public boolean onDataResult(String taskKey, Object result, DataResult<?> data) {
		AppTaskManager manager = AppTaskManager.getInstance();
		if (manager.isAddAppKey(taskKey) && AppDownloadManager.isMarkedApp((String) result)) {
			for (AppInfo info : manager.getDataList()) {
				if (info.getPackageName().equals(result) && info.getTasks() != null) {
					for (AppTaskInfo task : info.getTasks()) {
						if (AppTaskInfo.isTypeValid(task.getType()) && task.isCanFinsh()) {
							BaseDialogViewModel dialog = createDialogModel("DIALO_TYPE_DO_TASK_BKIntegralViewModel", task);
							if (dialog != null) {
								dialog.show();
							}
							break;
						}
					}
				}
			}
		}
		return super.onDataResult(taskKey, result, data);
	}
}
