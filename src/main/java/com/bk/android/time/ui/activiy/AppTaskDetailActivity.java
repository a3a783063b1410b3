/*
 * Shows the details of one task app. launch passes an AppInfo as a serializable extra; onCreate
 * binds AppTaskDetailViewModel to the layout, attaches the image listener and loads the info;
 * onDestroy releases the model.
 */
package com.bk.android.time.ui.activiy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bk.android.time.integral.bk.AppInfo;
import com.bk.android.time.model.lightweight.AddImgModel;
import com.bk.android.time.model.lightweight.AppTaskDetailViewModel;
import com.bk.android.time.ui.BaseAppActivity;
import com.didizq.R;

import java.util.ArrayList;

/**
 * 任务详情
 */
public class AppTaskDetailActivity extends BaseAppActivity{


	private AppTaskDetailViewModel taskDetailViewModel;

	ArrayList<AddImgModel.BitmapInfo> bitmapInfos = new ArrayList<AddImgModel.BitmapInfo>();
	
	public static void launch(Context context, AppInfo appInfo) {
		Intent intent = new Intent(context, AppTaskDetailActivity.class);
		intent.putExtra("app_info", appInfo);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppInfo appInfo = (AppInfo) getIntent().getSerializableExtra("app_info");
		// Without the extra there is nothing to show, so the activity closes before any model is
		// created.
		if (appInfo == null) {
			finish();
			return;
		}
		setTitle(R.string.tag_task_detail);
		taskDetailViewModel = new AppTaskDetailViewModel(this, this, appInfo);
		setContentView(bindView(R.layout.uniq_app_task_detail, taskDetailViewModel));
		taskDetailViewModel.setOnImageListener(new AppTaskImagesListener(this));
		taskDetailViewModel.loadAppInfo();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The model stays null when onCreate returned early, hence this check.
		if (taskDetailViewModel != null) {
			taskDetailViewModel.onRelease();
		}
	}
}
