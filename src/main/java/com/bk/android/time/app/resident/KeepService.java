package com.bk.android.time.app.resident;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Keeps ResidentService running: each start sends it a heart beat, which restarts it if it was
 * killed.
 */
public class KeepService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Intent beat = new Intent(this, ResidentService.class);
		beat.setAction("ACTION_HEART_BEAT");
		startService(beat);
		return START_STICKY;
	}
}
