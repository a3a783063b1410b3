/*
 * Application base that publishes itself as a static instance in onCreate, together with a
 * main-thread handler and the telephony manager, and sets up crash logging and the logger from
 * settings the subclass supplies. It also keeps an "entered app" flag: onActivityCreated restores
 * it from a saved bundle and calls onAppEntered once in the main process, and checkLeaveApp clears
 * it and calls onLeaveApp. The static helpers read instance, so they need onCreate to have run.
 */
package com.bk.android.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.bk.android.util.DeviceInfo;
import com.bk.android.util.Logger;

import gueei.binding.Binder;

public abstract class BaseApp extends Application {

	private boolean enteredApp = false;
	private static BaseApp instance;
	private Handler mainHandler;
	private TelephonyManager telephonyManager;

	public static BaseApp getInstance() {
		return instance;
	}

	/**
	 * Runs inline on the main thread and posts otherwise, so the runnable always executes on the
	 * main looper.
	 */
	public static void runOnMainThread(Runnable runnable){
		if(Thread.currentThread() != instance.mainHandler.getLooper().getThread()){
			instance.mainHandler.post(runnable);
		}else{
			runnable.run();
		}
	}
	
	public static boolean isMainProcess(Context context) {
		return isCurrentProcess(context, context.getPackageName());
	}  
	

    /**
     * Finds this pid among the running processes and returns true only if its name matches,
     * ignoring case; the scan stops at the first pid match.
     */
    public static boolean isCurrentProcess(Context context, String processName) {  
        boolean isCurrentProcess = false;  
        int pid = android.os.Process.myPid();  
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);  
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {  
            if (appProcess.pid == pid) {  
                if(appProcess.processName.equalsIgnoreCase(processName)){  
                	isCurrentProcess = true;
                }
                break;  
            }  
        }  
        return isCurrentProcess;
    }  
	
	/**
	 * 获取主线程handler
	 */
	public static Handler getMainHandler(){
		return instance.mainHandler;
	}
	
	public TelephonyManager getTelephonyManager() {
		return telephonyManager;
	}
	
	public abstract boolean isDebuggable();

	public abstract boolean isLogToFile();

	public abstract String getLogDir();

	private void initCrashHandler() {
		String logPath = getLogDir();
		// With no log directory, no crash handler is installed; the constructor installs itself,
		// so no reference is kept.
		if (TextUtils.isEmpty(logPath))
			return;
		new CrashHandler(logPath);
	}

	private void initLogger() {
		String logTag = getPackageName();
		boolean debug = isDebuggable();
		String logPath = "";
		if (isLogToFile())
			logPath = getLogDir() + "log.txt";
		Logger.init(logTag, debug, logPath);
	}

	protected void onSaveState(Bundle outState) {}

	protected void onRestoreState(Bundle savedInstanceState) {}

	public abstract void onAppEntered(Activity activity);

	public abstract void onLeaveApp();

	public final void saveState(Bundle outState) {
		// Saved under "isEnterApp", the key restoreState reads back with a default of false.
		outState.putBoolean("isEnterApp", enteredApp);
		onSaveState(outState);
	}

	public final void restoreState(Bundle savedInstanceState) {
		this.enteredApp = savedInstanceState.getBoolean("isEnterApp", false);
		onRestoreState(savedInstanceState);
	}

	public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		if (savedInstanceState != null) this.restoreState(savedInstanceState);
		// The flag makes this fire once per entry, and only in the main process.
		if (!enteredApp && isMainProcess(this)) {
			enteredApp = true;
			this.onAppEntered(activity);
		}
	}

	public final boolean isEnteredApp() {
		return this.enteredApp;
	}

	public final void checkLeaveApp() {
		if (this.enteredApp && isMainProcess(this)) {
			this.enteredApp = false;
			this.onLeaveApp();
		}
	}

	public int getVersionCode() {
		return DeviceInfo.getVersionCode(this);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Binder.init(this);
		// The handler is created before instance is published, so runOnMainThread finds it; the
		// setup calls that follow use the subclass's abstract settings.
		mainHandler = new Handler(Looper.getMainLooper());
		instance = this;
		initCrashHandler();
		initLogger();
		telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
	}
}
