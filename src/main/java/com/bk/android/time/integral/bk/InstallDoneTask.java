/*
 * Ends an install attempt by freeing its APK path, so startInstall accepts it again, then notifies
 * listeners so they see isInstalling as false.
 */
package com.bk.android.time.integral.bk;

class InstallDoneTask implements Runnable {

	final InstallCheckTask checkTask;

	public InstallDoneTask(InstallCheckTask checkTask) {
		this.checkTask = checkTask;
	}

	@Override
	public void run() {
		checkTask.installThread.manager.installingPackages
				.remove(checkTask.installThread.appInfo.getApkFilePath());
		checkTask.installThread.manager.notifyDataResult("ON_INSTALL_STATE_CHANGE_KEY",
				checkTask.installThread.appInfo.getPackageName(), null);
	}

}
