/*
 * Tells whether an activity class of this app is the root of any running task. It does this by
 * scanning the list from ActivityManager.getRunningTasks, capped high enough to cover every task
 * returned.
 */
package com.bk.android.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class TaskUtils {
	
	public static ActivityManager getActivityManager(Context context){
		return (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	}
	
	public static List<ActivityManager.RunningTaskInfo> getRunningTasks(Context context, int maxNum) {
		ActivityManager am = getActivityManager(context);
		return am.getRunningTasks(maxNum);
	}
	
	public static boolean isActivityRunning(Context context, Class<? extends Activity> cls){
		boolean isRun = false;
		// getAllRunningTasks asks for up to 10000 tasks, so the cap is rarely reached.
		List<ActivityManager.RunningTaskInfo> tasks = getAllRunningTasks(context);
		if(tasks != null){
			for (ActivityManager.RunningTaskInfo info : tasks) {
				String packageName = info.baseActivity.getPackageName();
				String className = info.baseActivity.getClassName();
				// Compares the task's base (root) activity, not its top, so an activity opened on
				// top of another in the same task is not found. The package must also be the
				// caller's own.
				if(packageName.equals(context.getPackageName()) && className.equals(cls.getName())){
					isRun = true;
					break;
				}
			}
		}
		return isRun;
	}

	public static List<ActivityManager.RunningTaskInfo> getAllRunningTasks(Context context) {
		return getRunningTasks(context, 10000);
	}
	
}
