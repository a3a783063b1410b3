/*
 * Turns millisecond times into display strings.
 */
package com.bk.android.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

	public static String format(String pattern, long millis) {
		// A new formatter on each call, since SimpleDateFormat keeps state while it formats.
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
	}

	/** "mm:ss", or "hh:mm:ss" from one hour up. */
	public static String formatDuration(long millis) {
		return formatDuration(millis, false);
	}

	/** As formatDuration(long); withHours always shows the hours. */
	public static String formatDuration(long millis, boolean withHours) {
		long seconds = millis / 1000;
		long h = seconds / 3600;
		// Example: 3,725,000 ms is 3725 s, so h = 1, m = 62 % 60 = 2 and s = 5, giving 01:02:05.
		long m = seconds / 60 % 60;
		long s = seconds % 60;
		if (h > 0 || withHours) {
			return String.format(Locale.US, "%02d:%02d:%02d", h, m, s);
		}
		return String.format(Locale.US, "%02d:%02d", m, s);
	}

	/** How long ago: 刚刚, N分钟前, N小时前, N天前, then the date. */
	public static String formatTime(long millis) {
		long diff = System.currentTimeMillis() - millis;
		// A time in the future gives a negative diff, so it also yields 刚刚.
		if (diff < 60 * 1000L) {
			return "刚刚";
		} else if (diff < 60 * 60 * 1000L) {
			// Whole units, rounded down: 119 seconds ago gives 1分钟前.
			return diff / (60 * 1000L) + "分钟前";
		} else if (diff < 24 * 60 * 60 * 1000L) {
			return diff / (60 * 60 * 1000L) + "小时前";
		} else if (diff < 7 * 24 * 60 * 60 * 1000L) {
			return diff / (24 * 60 * 60 * 1000L) + "天前";
		}
		return format("yyyy-MM-dd", millis);
	}
}
