package com.bk.android.time.integral.bk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives package added and removed broadcasts (declared in the manifest).
 */
public class AppInfoReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		new PackageChangeTask(this, intent).run();
	}
}
