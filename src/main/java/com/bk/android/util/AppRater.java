/*
 * Opens the market listing of this app.
 */
package com.bk.android.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class AppRater {

	/** Opens this app's page in the market app. */
	public static boolean rate(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
