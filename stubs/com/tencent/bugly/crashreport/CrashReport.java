// Stand-in for Tencent Bugly (crash reporting): no crash reporting service runs here; the user id
// and channel go nowhere.
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {
	public static void setUserId(String userId) {
	}

	public static class UserStrategy {
		public UserStrategy(Context context) {
		}

		public void setAppChannel(String appChannel) {
		}
	}
}
