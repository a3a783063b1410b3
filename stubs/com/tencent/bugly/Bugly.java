// Stand-in for Tencent Bugly (crash reporting): no crash reporting service runs here; init does nothing.
package com.tencent.bugly;

import android.content.Context;

import com.tencent.bugly.crashreport.CrashReport;

public class Bugly {
	public static void init(Context context, String appId, boolean debug, CrashReport.UserStrategy strategy) {
	}
}
