/*
 * Static registry that sends lifecycle calls to each registered integral manager. The static block
 * registers only DefaultIntegralManager's singleton and one shared IntegralCallback.
 */
package com.bk.android.time.integral;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;

/**
 * 积分管理器的统一调度
 */
public class IntegralDispatcher {
	
	private static ArrayList<IntegralManager> managers;
	
	private static IntegralManager.IntegralListener callback ;
	
	static {
		managers = new ArrayList<IntegralManager>();
		managers.add(DefaultIntegralManager.getInstance());
		callback = new IntegralCallback();
	}
	
	public static void startAll() {
		// Each start call is wrapped separately, so an exception from one manager is swallowed and
		// the remaining managers still start.
		for (IntegralManager integralManage : managers) {
			try {
				integralManage.start();
			} catch (Exception e) { }
		}
	}
	
	public static void attachActivity(Activity activity) {
		for (IntegralManager integralManage : managers) {
			// Only AbsIntegralManager subclasses receive the shared listener, and it is set before
			// attachActivity is called; exceptions from attaching are not caught here.
			if (integralManage instanceof AbsIntegralManager) {
				((AbsIntegralManager)integralManage).setListener(callback);
			}
			integralManage.attachActivity(activity);
		}
	}
	
	public static void openByKey(Context context , String key) {
		// The first manager whose getType equals key is opened and the loop stops. A null key
		// throws on key.equals, and the catch swallows it, so nothing opens.
		try {
			for (IntegralManager integralManager : managers) {
				if (key.equals(integralManager.getType())) {
					integralManager.open(context);
					return ;
				}
			}
		} catch (Exception e) {}
		
	}
	
	public static void stopAll() {
		for (IntegralManager integralManage : managers) {
			try {
				integralManage.stop();
			} catch (Exception e) {
			}
		}
	}
	
	
}
