// Stand-in for Umeng analytics: no analytics service runs here; the channel goes nowhere.
package com.umeng.analytics;

public class AnalyticsConfig {
	public static void setChannel(String channel) {
	}
}
