/*
 * Holds the shared install state for InstallCheckTask and InstallDoneTask. The thread itself only
 * resets the flag and hands the check to BackgroundExecutor.
 */
package com.bk.android.time.integral.bk;

import com.bk.android.time.model.BackgroundExecutor;

class InstallThread extends Thread {

	final AppTaskManager manager;
	final AppInfo appInfo;
	boolean installRequested;

	InstallThread(AppTaskManager manager, AppInfo info) {
		super();
		this.manager = manager;
		appInfo = info;
	}

	@Override
	public void run() {
		installRequested = false;
		BackgroundExecutor.execute(new InstallCheckTask(this));
	}

}
