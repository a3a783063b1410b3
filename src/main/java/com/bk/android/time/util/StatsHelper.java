/*
 * Connects the app to Umeng analytics and JPush. initChannel sets the Umeng channel from
 * DeviceInfo, and the pause and resume hooks notify both libraries in the same order.
 */
package com.bk.android.time.util;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.bk.android.util.DeviceInfo;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

public class StatsHelper {

	public static void initChannel(Context context) {
		AnalyticsConfig.setChannel(DeviceInfo.getChannel(context));
    }
	
	public static void onPauseStats(Context context) {
		MobclickAgent.onPause(context);
		JPushInterface.onPause(context);
    }
    
	public static void onResumeStats(Context context) {
		MobclickAgent.onResume(context);
		JPushInterface.onResume(context);
    }
}
