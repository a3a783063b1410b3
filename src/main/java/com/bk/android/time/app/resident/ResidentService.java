/*
 * Keeps a self-rescheduling heartbeat running on the main-thread Handler while the service is
 * alive. The first start, and every start whose action is "ACTION_HEART_BEAT", calls run(). run()
 * then re-posts itself every 40 seconds.
 */
package com.bk.android.time.app.resident;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;

public class ResidentService extends Service implements Runnable{
	private Handler	handler;
	private long		lastBeatTime;
	private boolean	started;
	
	@Override
	public IBinder onBind(Intent intent) {
		// The service can only be started, not bound.
		throw new UnsupportedOperationException("Cannot bind to Download Manager Service");
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		handler = new Handler();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		// Repeat starts with any other action are ignored, so that they do not reset the heartbeat
		// timer.
		if(!started || "ACTION_HEART_BEAT".equals(intent.getAction())){
			run();
			started = true;
		}
		// Targets below SDK 5 get START_STICKY_COMPATIBILITY; later targets ask to be restarted
		// after being killed.
		return getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.ECLAIR ? START_STICKY_COMPATIBILITY : START_STICKY;
	}

	@Override
	public void run() {
		// The beat time advances only if at least 29 s have passed since the last one. For
		// example, a forced beat 10 s after a timed one leaves lastBeatTime unchanged.
		if(SystemClock.elapsedRealtime() - lastBeatTime >= 29000L){
			lastBeatTime = SystemClock.elapsedRealtime();
		}
		// Removing any pending post first keeps exactly one scheduled run, even when run() is
		// triggered early by a start command.
		handler.removeCallbacks(this);
		handler.postDelayed(this, 40000L);
	}
}
