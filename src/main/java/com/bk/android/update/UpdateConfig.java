/*
 * Read by UpdateController; its constructor uses exitHandler at once, to register the close-app
 * receiver.
 */
package com.bk.android.update;

import android.app.Activity;

/**
 * What the app plugs into UpdateController.
 */
public class UpdateConfig {
	public String downloadDir;
	public DownloaderFactory downloaderFactory;
	public NotificationProvider notificationProvider;
	public AppExitHandler exitHandler;
	public Class<? extends Activity> activityClass;
}
