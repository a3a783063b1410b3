/*
 * The contract each integral manager fulfils: a type key, start, attach, stop and open;
 * IntegralListener is an empty marker type.
 */
package com.bk.android.time.integral;

import android.app.Activity;
import android.content.Context;

interface IntegralManager {
	interface IntegralListener {}
	String getType() ;
	void start();
	void attachActivity(Activity activity);
	void stop();
	void open(Context context);
}
