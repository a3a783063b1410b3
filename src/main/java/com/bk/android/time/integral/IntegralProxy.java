/*
 * Provides static entry points that forward to IntegralDispatcher and catch every Exception and
 * Error, so failures in managers never reach the caller. The BaseIntegralProxy hooks are
 * overridden with empty bodies. openByKey is an instance method, unlike the static lifecycle
 * calls.
 */
package com.bk.android.time.integral;

import android.app.Activity;
import android.content.Context;

import com.bk.android.time.model.BaseIntegralProxy;

public class IntegralProxy extends BaseIntegralProxy{
	
	public static void attachActivity(Activity activity) {
		// Because Error is caught too, even failures such as NoClassDefFoundError from manager
		// classes are swallowed here.
		try {
			IntegralDispatcher.attachActivity(activity);
		} catch (Exception e) {
		} catch (Error error) {
		}
	}
	
	public static void startAll() {
		try {
			IntegralDispatcher.startAll();
		} catch (Exception e) {
		} catch (Error error) {
		}
	}
	
	public static void stopAll() {
		try {
			IntegralDispatcher.stopAll();
		} catch (Exception e) {
		} catch (Error error) {
		}
	}
	protected void handleEvent(String str, int num) {
	}
	
	protected void handleEventEnd(String str, int num) {
	}
	
	protected void handleDataCallback(Runnable callback, String token, Object data) {
	}
	
	protected void handleCallback(Runnable callback, String token, int sign) {
	}
	
	public void openByKey(Context context , String key) {
		try {
			IntegralDispatcher.openByKey(context , key);
		} catch (Exception e) {
		} catch (Error error) {
		}
	}
}
