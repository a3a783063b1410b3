// Stand-in for the Alipay SDK internals that H5AuthActivity calls: the event statistics, written to
// the log only.
package com.alipay.sdk.app.statistic;

import android.util.Log;

public class a_2 {
	public static void a(String type, String code, String message) {
		Log.w("AlipaySDK", type + " " + code + " " + message);
	}
}
