/*
 * Runs on the background executor. It starts the APK install only if none was requested yet and
 * this app's process is foreground, logs the check, then posts InstallDoneTask 100 ms later
 * whether or not the install was launched.
 */
package com.bk.android.time.integral.bk;

import com.bk.android.time.integral.IntegralLog;
import com.bk.android.util.DeviceInfo;

class InstallCheckTask implements Runnable {

	final InstallThread installThread;

	InstallCheckTask(InstallThread installThread) {
		this.installThread = installThread;
	}

	@Override
	public void run() {
		boolean fore = DeviceInfo.isProcessForeground(
				installThread.manager.getContext(), installThread.manager.getContext()
						.getPackageName());
		IntegralLog.logInstall(installThread.appInfo.getPackageName(),
				installThread.appInfo.getApkFilePath(),
				installThread.installRequested, fore);
		if (!installThread.installRequested && fore) {
			DeviceInfo.installApk(installThread.manager.getContext(),
					installThread.appInfo.getApkFilePath());
			installThread.installRequested = true;
		}
		installThread.manager.postDelayed(new InstallDoneTask(this), 100);
	}

}
