/*
 * Keeps app download records as rows behind DownloadActions.DOWNLOAD_URI, keyed by package name in
 * file_name. Each row it writes carries data0='1', and every query and update here filters on that
 * flag. saveOrUpdate runs an existence query and then inserts or updates. Every read goes through
 * cursorToAppInfo, which corrects the stored state against whether the package is installed now
 * and against AppDownloadManager's marked and pending sets. The last three methods start,
 * configure and stop DownloadService.
 */
package com.bk.android.time.integral.bk;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.bk.android.download.DownloadActions;
import com.bk.android.download.DownloadService;
import com.bk.android.time.app.App;
import com.bk.android.util.DeviceInfo;

import java.util.ArrayList;

public class AppInfoDao {

	/**
	 * Picks insert or update by first querying for a flagged row with the same package name. The
	 * boolean is whatever the chosen path returns.
	 */
	public static boolean saveOrUpdate(AppInfo appInfo)
	{
		boolean exists = existsByName(appInfo.getPackageName());
		if (!exists) {
			return insertAppInfo(appInfo);
		} else {
			return updateAppInfo(appInfo);
		}
	}
	
	/**
	 * The resolver comes from the App object returned by App.initCrashHandler(), so every provider
	 * call in this class goes through the application.
	 */
	public static ContentResolver getResolver()
	{
		App app = App.initCrashHandler();
		return app.getContentResolver();
	}
	
	public static boolean updateAppInfo(AppInfo appInfo)
	{
		ContentValues values = toContentValues(appInfo);
		// Rows without the data0 flag written by toContentValues are never matched, so only this
		// DAO's records change.
		String where = "data0='1' AND file_name=?";
		// String.valueOf turns a null package name into the text "null" instead of a null bind
		// argument.
		String[] whereArgs = new String[] { String.valueOf(appInfo.getPackageName()) };
		int effectCount = getResolver().update(DownloadActions.DOWNLOAD_URI, values, where, whereArgs);
		return effectCount > 0;
	}
	
	/**
	 * file_byte_current_size and id are not written here, although cursorToAppInfo reads both
	 * back.
	 */
	public static ContentValues toContentValues(AppInfo appInfo)
	{
		ContentValues values = new ContentValues();
		values.put("file_byte_size", appInfo.getSize());
		values.put("file_name", appInfo.getPackageName());
		values.put("data1", appInfo.getName());
		values.put("download_url", appInfo.getUrl());
		values.put("file_path", appInfo.getApkFilePath());
		values.put("state", appInfo.getDownloadState());
		// Flag that every where clause in this class requires, so rows lacking it stay invisible
		// to these methods.
		values.put("data0", "1");
		return values;
	}
	
	public static boolean existsByName(String packageName)
	{
		String where = "data0='1' AND file_name=?";
		String[] whereArgs = new String[] { String.valueOf(packageName) };
		Cursor cursor = getResolver().query(DownloadActions.DOWNLOAD_URI, null, where, whereArgs, null);
		if (null != cursor) {
			// Any matching row counts as existing; a null cursor counts as absent.
			boolean exists = cursor.getCount() > 0 ? true : false;
			cursor.close();
			return exists;
		}
		return false;
	}
	
	public static boolean insertAppInfo(AppInfo appInfo)
	{
		ContentValues values = toContentValues(appInfo);
		getResolver().insert(DownloadActions.DOWNLOAD_URI, values);
		// The result does not depend on the Uri returned by insert.
		return true;
	}
	
	/**
	 * 按id降序返回所有可用的下载信息
	 */
	public static ArrayList<AppInfo> getAllAppInfos()
	{
		ArrayList<AppInfo> list = new ArrayList<AppInfo>();
		// Same flag filter as the other queries; id DESC puts the newest rows first.
		String where = "data0=='1'";
		String order = "id DESC";
		Cursor cursor = getResolver().query(DownloadActions.DOWNLOAD_URI, null, where, null, order);
		if (null != cursor) {
			AppInfo info;
			while(cursor.moveToNext()) {
				info = cursorToAppInfo(cursor);
				list.add(info);
			}
			cursor.close();
		}
		return list;
	}
	
	public static AppInfo getAppInfo(int id)
	{
		AppInfo appInfo = null;
		// The int id is concatenated straight into the clause, so no bind arguments are passed.
		String where = "data0='1' AND id=" + id;
		Cursor cursor = getResolver().query(DownloadActions.DOWNLOAD_URI, null, where, null, null);
		if (null != cursor) {
			if (cursor.moveToFirst()) {
				appInfo = cursorToAppInfo(cursor);
			}
			cursor.close();
		}
		return appInfo;
	}
	
	public static AppInfo getAppInfoByName(String packageName)
	{
		AppInfo appInfo = null;
		String where = "data0='1' AND file_name=?";
		String[] whereArgs = new String[] { String.valueOf(packageName) };
		Cursor cursor = getResolver().query(DownloadActions.DOWNLOAD_URI, null, where, whereArgs, null);
		if (null != cursor) {
			// Only the first matching row is used if several share the package name.
			if (cursor.moveToFirst()) {
				appInfo = cursorToAppInfo(cursor);
			}
			cursor.close();
		}
		return appInfo;
	}
	
	public static AppInfo cursorToAppInfo(Cursor cursor)
	{
		AppInfo appInfo = new AppInfo();
		appInfo.setPackageName(cursor.getString(cursor.getColumnIndexOrThrow("file_name")));
		appInfo.setName(cursor.getString(cursor.getColumnIndexOrThrow("data1")));
		// The stored state is read first and may be overridden by the install checks below.
		appInfo.setDownloadState(cursor.getInt(cursor.getColumnIndexOrThrow("state")));
		appInfo.setCurrentSize(cursor.getLong(cursor.getColumnIndexOrThrow("file_byte_current_size")));
		appInfo.setSize(cursor.getLong(cursor.getColumnIndexOrThrow("file_byte_size")));
		appInfo.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
		
		Context context = App.initCrashHandler();
		// Example: the package is installed, not marked, and pending install. The state becomes
		// INSTALL and the pending entry is cleared, so the next read of the same row yields FINISH
		// instead.
		boolean installed = DeviceInfo.isPackageInstalled(context, appInfo.getPackageName());
		if (installed) {
			if (AppDownloadManager.isMarkedApp(appInfo.getPackageName())) {
				appInfo.setDownloadState(AppInfo.DOWNLOAD_STATE_INSTALL);
			} else if (AppDownloadManager.isPendingInstall(appInfo.getPackageName())) {
				appInfo.setDownloadState(AppInfo.DOWNLOAD_STATE_INSTALL);
				AppDownloadManager.finishPendingInstall(appInfo.getPackageName());
			} else {
				appInfo.setDownloadState(AppInfo.DOWNLOAD_STATE_FINISH);
			}
		} else if (appInfo.getDownloadState() == AppInfo.DOWNLOAD_STATE_FINISH && AppDownloadManager.isMarkedApp(appInfo.getPackageName())) {
			AppDownloadManager.unmarkApp(appInfo.getPackageName());
		}
		
		return appInfo;
	}
	
	public static void startDownloadService(Context context)
	{
		Intent intent = new Intent(context, DownloadService.class);
		intent.setAction(DownloadActions.ACTION_START_DOWNLOAD);
		context.startService(intent);
	}
	
	public static void configureDownload(Context context)
	{
		// Sets the download framework's handler class to AppDownloadHandler and its
		// maxDownloadCount to 3.
		DownloadActions.Config.downloaderClass = AppDownloadHandler.class;
		DownloadActions.Config.maxDownloadCount = 3;
	}
	
	public static void stopDownloadService(Context context)
	{
		Intent intent = new Intent(context, DownloadService.class);
		intent.setAction(DownloadActions.ACTION_STOP_DOWNLOAD);
		context.stopService(intent);
	}
}
