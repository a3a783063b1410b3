package com.bk.android.time.app.resident;

import android.content.Context;

public class ResidentHelper {

	/** Whether the resident (keep-alive) services and the daily guard screen are on. */
	public static boolean isResidentEnabled(Context context) {
		return true;
	}
}
