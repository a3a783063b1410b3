/*
 * Shows the app recommendation list, driven by BKIntegralViewModel and bound to its layout. A
 * fresh start clears expired logs, while a restored one restores the view model state before
 * binding. The list is loaded once at creation and reloaded on every resume, and each lifecycle
 * point is logged. Back only proceeds when the view model's task tip check returns true.
 */
package com.bk.android.time.integral.bk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bk.android.time.integral.IntegralLog;
import com.bk.android.time.model.BaseDialogViewModel;
import com.bk.android.time.model.common.CommonDialogViewModel;
import com.bk.android.time.ui.BaseAppActivity;
import com.bk.android.time.util.Dialogs;
import com.bk.android.util.DeviceInfo;
import com.didizq.R;

public class BKIntegralActivity extends BaseAppActivity{

	
	private boolean restored;
	
	private BKIntegralViewModel viewModel;
	
	public static void start(Context context){
		context.startActivity(new Intent(context, BKIntegralActivity.class));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		restored = savedInstanceState != null;
		if(!restored){
			IntegralLog.clearExpiredLog();
		}
		
		viewModel = new BKIntegralViewModel(this, this);
		
		if(restored){
			viewModel.restoreState(savedInstanceState);
		}
		
		setContentView(bindView(R.layout.uniq_bk_integral_lay, new Object[]{viewModel}));
		setTitle("应用推荐");
		
		viewModel.loadOnce();
		
		IntegralLog.logViewStart(restored);
		
		// The report menu item appears only on the "interiorTest" channel; pressing the right head
		// button submits the log.
		if("interiorTest".equals(DeviceInfo.getChannel(self))){
			setMenuEnabled(true);
			addMenuItem("报错", 0, 0);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		viewModel.release();
		IntegralLog.logViewRelease();
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		viewModel.reload();
		IntegralLog.logViewResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The view model writes its state here, and restoreState reads it back in onCreate.
		viewModel.saveState(outState);
		super.onSaveInstanceState(outState);
	}

	
	@Override
	public boolean onHeadButtonClick(boolean fromLeft) {
		if(!fromLeft){
			viewModel.submitLog();
		}
		return super.onHeadButtonClick(fromLeft);
	}

	@Override
	public void onBackPressed() {
		if(viewModel.showHasTaskTip(restored)){
			super.onBackPressed();
		}
	}
	
	@Override
	public BaseDialogViewModel createDialogModel(String dialogType, Object cacheData, Object... params) {
		BaseDialogViewModel mBaseDialogViewModel = null;
		// Both dialogs are non-cancelable. The second warns that an interrupted task is being
		// looked for and that quitting means redoing it, and offers wait and exit buttons.
		if("DIALO_TYPE_DO_TASK_BKIntegralViewModel".equals(dialogType)){
			final CommonDialogViewModel mTaskDialogViewModel = Dialogs.createDialogWithObject(this, R.layout.uniq_bk_integral_task_tip_lay, cacheData, null);
			mTaskDialogViewModel.setCancelable(false);
			mBaseDialogViewModel = mTaskDialogViewModel;
		} else if("DIALO_TYPE_TIP_HAS_TASK_BKIntegralViewModel".equals(dialogType)){
			final CommonDialogViewModel mCommonDialogViewModel = Dialogs.createDialogWithButtons(this, "一个贝币任务异常中止,后台正在查找中,如果退出就要重新做该任务哦！","等待" ,"退出", null);
			mCommonDialogViewModel.setCancelable(false);
			mBaseDialogViewModel = mCommonDialogViewModel;
		} else{
			mBaseDialogViewModel = super.createDialogModel(dialogType, cacheData, params);
		}
		return mBaseDialogViewModel;
	}
	
}
