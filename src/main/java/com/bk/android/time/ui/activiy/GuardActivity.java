/*
 * Closes itself two seconds after creation through GuardFinishRunnable and, on each creation,
 * moves the stored launch time to the next local midnight. launchGuard starts it only when that
 * time has passed, the resident feature is enabled and the keyguard is not in restricted input
 * mode. Pause and resume are reported to StatsHelper.
 */
package com.bk.android.time.ui.activiy;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.bk.android.time.app.resident.ResidentHelper;
import com.bk.android.time.data.AppSettings;
import com.bk.android.time.util.StatsHelper;
import com.bk.android.util.Logger;

import java.util.Calendar;

public class GuardActivity  extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Handler handler = new Handler();
		handler.postDelayed(new GuardFinishRunnable(this), 2000L);
		scheduleNextDay();
		Logger.debug("GuardActivity onCreate");
	}
	
	// 下次启动时间设为次日零点
	private static void scheduleNextDay() {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		// Today's midnight plus 86400000 ms (24 hours): an activity created at 15:30 stores 00:00
		// of the following day.
		long dayStartMill = calendar.getTimeInMillis() + 86400000L;
		AppSettings.getInstance().setGuardActivityLaunchTime(dayStartMill);
    }
	public static void launchGuard(Context context){
		
		boolean shouldLaunch =  AppSettings.getInstance().getGuardActivityLaunchTime() <= System.currentTimeMillis();
		shouldLaunch=shouldLaunch && ResidentHelper.isResidentEnabled(context);
		KeyguardManager km = (KeyguardManager) context.getSystemService(KEYGUARD_SERVICE);
		shouldLaunch = shouldLaunch && !km.inKeyguardRestrictedInputMode();
		if(shouldLaunch){
			Intent intent = new Intent(context, GuardActivity.class);
			// NEW_TASK is required because the given context may not be an activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		StatsHelper.onPauseStats(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		StatsHelper.onResumeStats(this);
	}
}
