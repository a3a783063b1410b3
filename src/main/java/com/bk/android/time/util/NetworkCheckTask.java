/*
 * Scheduled every second by NetworkMask; on the timer thread it passes DeviceInfo's foreground
 * check for this app's package to updateMask.
 */
package com.bk.android.time.util;

import com.bk.android.time.app.App;
import com.bk.android.util.DeviceInfo;

import java.util.TimerTask;

final class NetworkCheckTask extends TimerTask {
	@Override
	public void run() {
		NetworkMask.updateMask(DeviceInfo.isAppForeground(
				App.initCrashHandler(), App.initCrashHandler()
						.getPackageName()));
	}
}
