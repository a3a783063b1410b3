/*
 * Application class that starts the resident service in every process. Only in the main process
 * does it also set up uploads, updates, the user model, crash reporting, stats, sync, integral
 * proxies, the helper services and push. onAppEntered posts this object to the main handler, and
 * its run() consults isSignatureInvalid and may broadcast CLOSE_APP, which AbsAppActivity
 * receivers turn into exitApp. onLeaveApp removes the pending refresh task and releases media and
 * proxies. The login receiver and refreshTask both reach into this object's fields.
 */
package com.bk.android.time.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.bk.android.app.BaseApp;
import com.bk.android.time.app.resident.KeepService;
import com.bk.android.time.app.resident.OnService;
import com.bk.android.time.app.resident.ResidentService;
import com.bk.android.time.data.AppSettings;
import com.bk.android.time.data.RecordFlieNetUrlData;
import com.bk.android.time.data.UserProfileStore;
import com.bk.android.time.data.network.SessionHttpClient;
import com.bk.android.time.integral.IntegralProxy;
import com.bk.android.time.model.BaseIntegralProxy;
import com.bk.android.time.model.lightweight.NewServerMsgModel;
import com.bk.android.time.model.lightweight.UserModel;
import com.bk.android.time.update.UpdateManager;
import com.bk.android.time.util.CacheDirs;
import com.bk.android.time.util.NetworkMask;
import com.bk.android.time.util.OssUploader;
import com.bk.android.time.util.StatsHelper;
import com.bk.android.time.widget.media.MediaPlayerManager;
import com.bk.android.util.DeviceInfo;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.crashreport.CrashReport;

import gueei.binding.BindingLog;

public class App extends BaseApp implements Runnable {
	private BaseIntegralProxy.DataListener modelListener;
	private BroadcastReceiver loginReceiver;

	@Override
	public void onAppEntered(Activity activity) {
		SessionHttpClient.resetEnterAppFlag();
		CacheDirs.initRootDir();
		UserProfileStore.getUserId();
		// run() is posted rather than called, so it executes later on the main thread.
		getMainHandler().post(this);
		IntegralProxy.attachActivity(activity);
		NewServerMsgModel.getInstance().start(false);
	}

	/**
	 * Returns the shared BaseApp instance cast to App; the cast throws ClassCastException if that
	 * instance is not an App.
	 */
	public static App initCrashHandler() {
		App app = (App) BaseApp.getInstance();
		return app;
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		MultiDex.install(this);
	}

	@Override
	public int getVersionCode() {
		return super.getVersionCode();
	}

	@Override
	public String getLogDir() {
		return CacheDirs.getRootDir();
	}

	@Override
	public boolean isLogToFile() {
		return false;
	}

	@Override
	public boolean isDebuggable() {
		return false;
	}

	@Override
	public void onLeaveApp() {
		SessionHttpClient.warmUp();
		// Cancels a pending user-info refresh so it cannot run after leaving.
		getMainHandler().removeCallbacks(refreshTask);
		MediaPlayerManager.getInstance().release();
		IntegralProxy.stopAll();
		NetworkMask.setMaskEnabled(false);
	}

	public String getSourceType() {
		return "" + 2;
	}

	public boolean isDebugBuild() {
		return true;
	}

	public int getPlatformType() {
		return 2;
	}

	public boolean isNightModeEnabled() {
		return false;
	}

	/**
	 * Removed from the main handler by onLeaveApp and by UserLoginReceiver on logout. It reads
	 * userModel, which is only set in the main process.
	 */
	Runnable refreshTask = new RefreshTask(this);
	/**
	 * Assigned only in the main process; it stays null in other processes.
	 */
	UserModel userModel;

	@Override
	public void onCreate() {
		super.onCreate();

        // Runs before the main-process check, so every process of the app starts the resident
        // service; a failure is printed and ignored.
        try{
            Intent intent = new Intent(this,ResidentService.class);
            startService(intent);
        }catch (Exception e){
            e.printStackTrace();
        }

		if (isMainProcess(this)) {
			OssUploader.init(this);
			UpdateManager.initUpdateModule(this);
			// Binding logs follow isDebuggable, which returns false here.
			BindingLog.isDebug = isDebuggable();
			userModel = new UserModel();
			modelListener = new AppModelListener(this);
			userModel.addCallBack(modelListener);
			loginReceiver = new UserLoginReceiver(this);
			registerReceiver(loginReceiver, new IntentFilter("com.lectek.android.action.ACTION_USER_LOGIN_STATE_CHANGE"));

			CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(getApplicationContext());
			strategy.setAppChannel(DeviceInfo.getChannel(this));
			Bugly.init(this, "YOUR_BUGLY_APP_ID", isDebuggable(), strategy);
			String userId = UserProfileStore.getUserId();
			// Crash reports are tagged with the stored user id when it is non-empty, otherwise
			// with the device id, or an empty string if that is null.
			if (!TextUtils.isEmpty(userId)) {
				CrashReport.setUserId(userId);
			} else {
				String deviceId = DeviceInfo.getDeviceId(this);
				CrashReport.setUserId(deviceId == null ? "" : deviceId);
			}
			StatsHelper.initChannel(getApplicationContext());
			RecordFlieNetUrlData.startSync();
			AppSettings.getInstance().initClickGoToMarketDate();
			IntegralProxy.startAll();
			try{
				Intent intent = new Intent(this,KeepService.class);
				startService(intent);
				Intent intent2 = new Intent(this,OnService.class);
				startService(intent2);
			}catch (Exception e){
				e.printStackTrace();
			}

			JPushInterface.setDebugMode(true);
			JPushInterface.init(this);
			JPushInterface.setAlias(this, DeviceInfo.getDeviceId(this), null);
			Log.v("APP", "channel: " + DeviceInfo.getChannel(this));
		}
	}


	public void sendCloseAppBroadcast() {
		this.sendBroadcast(new Intent("com.lectek.android.action.CLOSE_APP"));
	}

	@Override
	public void run() {
		// The close broadcast is sent only when isSignatureInvalid returns false.
		if (!isSignatureInvalid()) {
			sendCloseAppBroadcast();
		}
	}

	public static boolean isSignatureInvalid() {
		// Starts as true and becomes false only when the first signature's char-string hash
		// differs from the fixed constant and isNightModeEnabled returns true. A null array, a
		// null first entry, or any exception (an empty array throws here) keeps it true.
		boolean invalid = true;
		BaseApp app = BaseApp.getInstance();
		try {
			Signature[] signatures = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
			if (signatures != null && signatures[0] != null) {
				String sign = signatures[0].toCharsString();
				if (sign != null) {
					if (sign.hashCode() != -1337901221 && initCrashHandler().isNightModeEnabled()) {
						invalid = false;
					}
				}
			}
		} catch (Exception e) {
		}
		return invalid;
	}

}
