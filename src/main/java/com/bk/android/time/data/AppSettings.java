/*
 * Reads and writes app-wide settings through the DBPreferencesProvider store, each under a fixed
 * key and a preference type. The type is either permanent or normal. Objects such as the Weibo
 * token and update info are stored as Gson JSON strings, and parse failures read back as null.
 * Some keys are scoped by user id, app version code, caller key or platform type.
 */
package com.bk.android.time.data;

import com.bk.android.dao.PreferencesDao;
import com.bk.android.time.app.App;
import com.bk.android.time.data.dao.DBPreferencesProvider;
import com.bk.android.time.update.ClientInfo;
import com.bk.android.util.DeviceInfo;
import com.google.gson.Gson;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * For saving simple values which will not change frequently into the database
 * 
 */
public class AppSettings {
	/**
	 * Computed once at class load from the platform type, so each platform gets its own sync-time
	 * key.
	 */
	private static final String recordSyncTimeKey = "TAG_RECORD_SYNC_TIME_NEW_" + App.initCrashHandler().getPlatformType();
	private static AppSettings	instance;
	
	/**
	 * Creates the single instance on first call and returns the same instance afterwards.
	 */
	public static AppSettings getInstance(){
		if (instance == null){
			instance= new AppSettings();
		}
		return instance;
	}
	
	private static PreferencesDao getPrefs(){
		return DBPreferencesProvider.getStore();
	}
	private AppSettings() {}
	
	public void setWeiboToken(Oauth2AccessToken appToken){
		// A null token is ignored, so the previously saved token stays in place.
		if (appToken != null){
			String json = new Gson().toJson(appToken);
			getPrefs().putString("TAG_WEIBO_ACCESS_TOKEN", json, "PREFERENCE_TYPE_PERMANENT");
		}
	}
	
	public Oauth2AccessToken getWeiboToken(){
		String json = getPrefs().get("TAG_WEIBO_ACCESS_TOKEN", "PREFERENCE_TYPE_PERMANENT", null);
		if (json != null){
			try{
				return new Gson().fromJson(json, Oauth2AccessToken.class);
			}catch (Exception e) {}
		}
		return null;
	}
	
	public void setClickGoToMarketIgnoreDate(){
		getPrefs().put("TAG_CLICK_GO_TO_MARKET_IGNORE_DATE", System.currentTimeMillis(), "PREFERENCE_TYPE_PERMANENT");
	}
	
	/**
	 * Writes the current time only when no date has been stored yet (0), so the first recorded
	 * time is kept on later calls.
	 */
	public void initClickGoToMarketDate() {
		long clickTime = getPrefs().get("TAG_CLICK_GO_TO_MARKET_IGNORE_DATE", "PREFERENCE_TYPE_PERMANENT", 0L);
		if(clickTime == 0){
			setClickGoToMarketIgnoreDate();
		}
	}
	
	public void setGuardActivityLaunchTime(long lastTime){
		getPrefs().put("TAG_GUARD_ACTIVITY_LAUNCH_LAST_TIME", lastTime, "PREFERENCE_TYPE_PERMANENT");
	}
	
	public void setActionMessageLastTime(String key, long lastTime){
		getPrefs().put("TAG_ACTION_MESSAGE_LAST_TIME_" + key, lastTime, "PREFERENCE_TYPE_PERMANENT");
	}
	
	public long getActionMessageLastTime(String key){
		return getPrefs().get("TAG_ACTION_MESSAGE_LAST_TIME_" + key, "PREFERENCE_TYPE_PERMANENT", 0L);
	}
	
	public void setLastPostsUnreadTime(long lastTime){
		// Keyed by the current user id, so each account (including the "000000" guest id) has its
		// own timestamp.
		getPrefs().put("TAG_LAST_POSTS_UNREAD_TIME" + UserProfileStore.getUserId(), lastTime, "PREFERENCE_TYPE_PERMANENT");
	}
	
	/**
	 * Showing records the current time. Not showing stores 0, which makes getShowUpdateAgain skip
	 * its age check. The version is saved in both cases.
	 */
	public void setShowUpdate(String version,boolean showUpdate){
		if(showUpdate){
			long lastTime = System.currentTimeMillis();
			getPrefs().put("TAG_SHOW_UPDATE_TIME", lastTime, "PREFERENCE_TYPE_NORMAL");
		}else {
			getPrefs().put("TAG_SHOW_UPDATE_TIME", 0L, "PREFERENCE_TYPE_NORMAL");
		}
		getPrefs().putString("TAG_SHOW_UPDATE_AGAIN", version, "PREFERENCE_TYPE_NORMAL");
	}
	
	public String getShowUpdateAgain(){
		float millisPerDay = 24 * 60 * 60 * 1000f;
		long lastTime = getPrefs().get("TAG_SHOW_UPDATE_TIME", "PREFERENCE_TYPE_NORMAL", 0L);
		// A time of 0 means no expiry applies, and the stored version is returned as is.
		if(lastTime > 0){
			float day = (System.currentTimeMillis() - lastTime)/ (millisPerDay );
			// Returns "" when more than 7 days have passed or the clock has moved backwards. For
			// example, a time 8.2 days ago gives day = 8.2, which is greater than 7, so the result
			// is "".
			if(day > 7 || day < 0){
				return "";
			} 
		}
		return getPrefs().get("TAG_SHOW_UPDATE_AGAIN", "PREFERENCE_TYPE_NORMAL", "");
	}
	
	public long getGuardActivityLaunchTime(){
		return getPrefs().get("TAG_GUARD_ACTIVITY_LAUNCH_LAST_TIME", "PREFERENCE_TYPE_PERMANENT", 0L);
	}
	
	public void setUpdateInfo(ClientInfo info){
		String lastValueStr = null;
		try{
			// A null info, or a serialization failure, stores a null string under the key.
			lastValueStr = info != null ? new Gson().toJson(info) : null;
		}catch (Exception e) {}
		// The key includes the installed version code, so update info saved by an earlier version
		// is not read back after an upgrade.
		getPrefs().putString("TAG_UPDATE_INFO_" + DeviceInfo.getVersionCode(App.initCrashHandler()), lastValueStr, "PREFERENCE_TYPE_NORMAL");
	}

	public ClientInfo getUpdateInfo(){
		String lastValueStr = getPrefs().get("TAG_UPDATE_INFO_" + DeviceInfo.getVersionCode(App.initCrashHandler()), "PREFERENCE_TYPE_NORMAL", null);
		ClientInfo info = null;
		if (lastValueStr != null){
			try{
				info = new Gson().fromJson(lastValueStr, ClientInfo.class);
			}catch (Exception e) {}
		}
		return info;
	}
	
	public long getLastPostsUnreadTime(){
		return getPrefs().get("TAG_LAST_POSTS_UNREAD_TIME" + UserProfileStore.getUserId(), "PREFERENCE_TYPE_PERMANENT", 0L);
	}

	public void setNormalServer(boolean isNormal){
		getPrefs().put("TAG_NORMAL_SERVER", isNormal, "PREFERENCE_TYPE_NORMAL");
	}

	public boolean isNormalServer(){
		// Defaults to true when nothing has been stored.
		return getPrefs().get("TAG_NORMAL_SERVER", "PREFERENCE_TYPE_NORMAL", true);
	}

	/**
	 * Base URL (ending in "/") of the test server that both API hosts use while isNormalServer is
	 * false; runs and tests point it at this machine with -Ddidizq.server.url=http://127.0.0.1:PORT/
	 */
	public String getTestServerUrl(){
		return System.getProperty("didizq.server.url");
	}

	public void setSwitchServerVisible(){
		getPrefs().put("TAG_SWITCH_NORMAL_SERVER_VISIBILITY", true, "PREFERENCE_TYPE_NORMAL");
	}

	public boolean isSwitchServerVisible(){
		// Defaults to false. The only setter shown can set it to true but never back to false.
		return getPrefs().get("TAG_SWITCH_NORMAL_SERVER_VISIBILITY", "PREFERENCE_TYPE_NORMAL", false);
	}

	public void setReloginCheck(String uid, String str){
		// Keyed per uid, so each account keeps its own value.
		getPrefs().putString("TAG_CHECK_RELOGIN_PRE" + uid, str, "PREFERENCE_TYPE_PERMANENT");
	}
	
	public boolean isMessagePushEnabled() {
		return getPrefs().get("TAG_MESSAGE_PUSH", "PREFERENCE_TYPE_NORMAL", true);
	}
}
