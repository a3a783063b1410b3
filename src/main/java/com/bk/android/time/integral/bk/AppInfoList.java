/*
 * A page of AppInfo entries that estimates the server's current time in milliseconds from its
 * seconds stamp plus device time elapsed since creation.
 */
package com.bk.android.time.integral.bk;

import android.os.SystemClock;

import com.bk.android.time.entity.BaseListEntity;
import com.google.gson.annotations.SerializedName;

public class AppInfoList extends BaseListEntity<AppInfo>
{
	private static final long serialVersionUID = -4639994691429989837L;
	@SerializedName("server_time")
	private long serverTime;
	private long elapsedRealtime;
	
	public AppInfoList(){
		elapsedRealtime = SystemClock.elapsedRealtime();
	}
	
	/**
	 * For example, server_time 1000 with 5000 ms elapsed gives 1,005,000; elapsedRealtime keeps
	 * counting through wall-clock changes.
	 */
	public long getCurrentServerTime(){
		return serverTime * 1000 + (SystemClock.elapsedRealtime() - elapsedRealtime);
	}
}
