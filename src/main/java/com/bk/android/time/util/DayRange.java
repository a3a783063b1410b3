package com.bk.android.time.util;

import java.util.TimeZone;

public class DayRange {
	/**
	 * get the 00:00:00 timeMillis of today.
	 */
	public static long getDayStartMillis() {
		long offset = TimeZone.getDefault().getOffset(System.currentTimeMillis());
		// Shifts to local time by the current offset (daylight saving included), floors to whole
		// 86,400,000 ms days, then shifts back.
		return ((System.currentTimeMillis() + offset) / (1000 * 60 * 60 * 24)) * (1000 * 60 * 60 * 24) - offset;
	}
	
	/**
	 * get the 23:59:59 timeMillis of today.
	 */
	public static long getDayEndMillis() {
		return getDayStartMillis() +  24 * 60 * 60 * 1000 - 1;
	}
}
