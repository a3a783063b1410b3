/*
 * Lists completed tasks through AppTaskDoneViewModel, which onCreate builds, binds to the list
 * layout and reloads, and which onDestroy releases.
 */
package com.bk.android.time.ui.activiy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bk.android.time.model.lightweight.AppTaskDoneViewModel;
import com.bk.android.time.ui.BaseAppActivity;
import com.bk.android.util.DeviceInfo;
import com.didizq.R;

/**
 * 已完成任务
 */
public class AppTaskDoneActivity extends BaseAppActivity {


	private AppTaskDoneViewModel taskDoneViewModel;

	/**
	 * Starts the screen with no extras; all of its data comes from the model.
	 */
	public static void launch(Context context) {
		Intent intent = new Intent(context, AppTaskDoneActivity.class);
		context.startActivity(intent);
	}
	@Override
	public boolean onHeadButtonClick(boolean fromLeft) {
		// The right head button opens system settings before the normal head button handling.
		if (!fromLeft) {
			DeviceInfo.openSettings(self);
		}
		return super.onHeadButtonClick(fromLeft);
	}
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		taskDoneViewModel = new AppTaskDoneViewModel(this, this);
		setContentView(bindView(R.layout.uniq_app_list_lay, taskDoneViewModel));
		// The list load starts before the title is set. The model is created unconditionally here,
		// so onDestroy releases it without a null check.
		taskDoneViewModel.reload();
		setTitle("已完成任务");
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		taskDoneViewModel.onRelease();
	}
}
