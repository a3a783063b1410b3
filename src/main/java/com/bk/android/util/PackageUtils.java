package com.bk.android.util;

import android.content.Context;

public class PackageUtils {

	public static int getCurrentVersion(Context context) {
		return DeviceInfo.getVersionCode(context);
	}
}
