package com.bk.android.time.integral;

import android.app.Activity;
import android.content.Context;

import com.bk.android.time.integral.bk.AppTaskManager;
import com.bk.android.time.integral.bk.BKIntegralActivity;

/**
 * Single instance, created on the first getInstance call.
 */
public class DefaultIntegralManager implements IntegralManager{

	private static DefaultIntegralManager instance;
	private boolean started;
	
	DefaultIntegralManager() {
	}

	public static DefaultIntegralManager getInstance() {
		if (instance == null) {
			instance = new DefaultIntegralManager();
		}
		return instance;
	}

	@Override
	public void start() {
	}

	/**
	 * Setup runs only on the first attach after construction or after stop; later attaches do
	 * nothing. The download service is started before the initial data is reloaded.
	 */
	@Override
	public void attachActivity(Activity activity ) {
		if (!started ) {
			started = true;
			AppTaskManager.getInstance().startDownloadService();
			AppTaskManager.getInstance().reloadInitialData();
			IntegralLog.logManagerStart();
		}
	}

	@Override
	public void open(Context context) {
		BKIntegralActivity.start(context);
		IntegralLog.logManagerGotoView();
	}

	/**
	 * The reset runs only if an attach ran setup, and it re-arms setup for the next attach.
	 */
	@Override
	public void stop() {
		if (started ) {
			started = false;
			AppTaskManager.getInstance().stopDownloadService();
			IntegralLog.logManagerDestroy();
		}
	}

	/**
	 * Type "0"; openByKey must pass this key to reach this manager.
	 */
	@Override
	public String getType() {
		return BabyMoneyAddRequest.TYPE_SELF;
	}

	
	
	
}
