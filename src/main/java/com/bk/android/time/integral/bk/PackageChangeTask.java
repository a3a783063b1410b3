/*
 * Handles one package-added or package-removed broadcast passed on by AppInfoReceiver, off the
 * receiver thread. It updates AppDownloadManager's install marks and AppTaskManager's per-app
 * state, then logs the outcome through IntegralLog. Intents with any other action only reach the
 * log, with a null result.
 */
package com.bk.android.time.integral.bk;

import android.content.Intent;

import com.bk.android.time.integral.IntegralLog;
import com.bk.android.util.Logger;

class PackageChangeTask implements Runnable
{
	final AppInfoReceiver receiver;
	final Intent intent;
	
	PackageChangeTask(AppInfoReceiver receiver, Intent intent)	
	{
		this.receiver = receiver;
		this.intent = intent;
	}
	
	@Override
	public void run() {
		if (null != intent && null != intent.getAction()) {
			// Package broadcasts carry a "package:<name>" data URI, so the name is stripped of
			// that prefix below.
			String packageName = intent.getDataString();
			if (null != packageName) {
				Logger.debug("AppInfoReceiver", "action: " + intent.getAction() + " ; package: " + packageName);
				// Stays null for actions other than ADDED or REMOVED, and the log then receives
				// the unstripped data string.
				Boolean installResult = null;
				if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
					installResult = true;
					String name = "package:";
					int index = packageName.indexOf(name);
					if (-1 != index) {
						// When no prefix is found, the data string is used as the package name
						// unchanged.
						packageName = packageName.substring(index + name.length(), packageName.length());
					}
					
					// A pending install is consumed here; otherwise the package is recorded as
					// installed.
					if (AppDownloadManager.isPendingInstall(packageName)) {
						AppDownloadManager.finishPendingInstall(packageName);
					} else {
						AppDownloadManager.markInstalled(packageName);
					}
					
					AppTaskManager.getInstance().updateAppAddState(packageName, true);
					
					// Checked after the pending or installed step above, so autoOpenApp runs only
					// when the package is marked at this point.
					if (AppDownloadManager.isMarkedApp(packageName)) {
						AppTaskManager.getInstance().autoOpenApp(packageName);
					}
				} else if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
					installResult = false;
					String name = "package:";
					int index = packageName.indexOf(name);
					if (-1 != index) {
						packageName = packageName.substring(index + name.length(), packageName.length());
					}
					
					// Removal clears the mark, so cursorToAppInfo no longer reports INSTALL for
					// this package.
					AppDownloadManager.unmarkApp(packageName);
					
					AppTaskManager.getInstance().updateAppAddState(packageName, false);
				}
				
				IntegralLog.logInstallResult(packageName, installResult);
			}
		}
	}
	
}
