/*
 * Static accessors for the signed-in user's profile, all kept in the DBPreferencesProvider store
 * under the user-data preference type. Only the user id is cached in memory, guarded by lock.
 * Every other getter reads the store on each call and falls back to 0 or "". "000000" is the id
 * that stands for no logged-in user.
 */
package com.bk.android.time.data;

import com.bk.android.dao.PreferencesDao;
import com.bk.android.time.data.dao.DBPreferencesProvider;

/**
 * Do not store information in this class which might changes frequently.
 * 
 */
public class UserProfileStore {
	
	/**
	 * Guards cachedUserId, so that loading in getUserId and assigning in setUserId do not
	 * interleave.
	 */
	private static Object lock = new Object();
	/**
	 * Stays null until the first getUserId or setUserId call. Null makes the next getUserId reload
	 * the id from the store.
	 */
	private static String cachedUserId;
	
	public static boolean isLoggedIn() {
		// True for any id other than "000000". A missing, null or empty stored id is turned into
		// "000000" by getUserId, so it counts as logged out.
		return !getUserId().equals("000000");
		
	}

	public static String getUserId() {
		synchronized (lock) {
			// The store is read only while the cache is empty, so later calls return the cached id
			// without touching the store.
			if (cachedUserId == null) {
				cachedUserId = getPrefs().get("KEY_USER_ID", "PREFERENCE_TYPE_USER_DATA", "000000");
			}
			// Normalizes null or empty to "000000". For example, after setUserId("") the cache
			// holds "", and this method still returns "000000".
			if ((cachedUserId == null) || (cachedUserId.length() == 0)) {
				cachedUserId = "000000";
			}
			return cachedUserId;
		}
	}

	private static PreferencesDao getPrefs() {
		return DBPreferencesProvider.getStore();
	}

	public static int getWorkedCount() {
		return getPrefs().get("KEY_WORKEDCOUNT", "PREFERENCE_TYPE_USER_DATA", 0);
	}
	
	
	public static int getCoin() {
		return getPrefs().get("KEY_COIN", "PREFERENCE_TYPE_USER_DATA", 0);
	}

	public static String getName() {
		return getPrefs().get("KEY_NAME", "PREFERENCE_TYPE_USER_DATA", "");
	}
	
	public static int getTotalScore() {
		return getPrefs().get("KEY_TOTAL_SCORE", "PREFERENCE_TYPE_USER_DATA", 0);
	}
	
	public static int getSharingScore() {
		return getPrefs().get("KEY_SHARING_SCORE", "PREFERENCE_TYPE_USER_DATA", 0);
	}
	
	
	
	public static String getUserIcon() {
		return getPrefs().get("KEY_USER_ICON", "PREFERENCE_TYPE_USER_DATA", "");
	}

	public static String getSex() {
		return getPrefs().get("KEY_SEX", "PREFERENCE_TYPE_USER_DATA", "");
	}

	public static String getCity() {
		return getPrefs().get("KEY_CITY", "PREFERENCE_TYPE_USER_DATA", "");
	}

	public static String getHobby() {
		return getPrefs().get("KEY_HOBBY", "PREFERENCE_TYPE_USER_DATA", "");
	}

	public static String getBirthday() {
		// Reads the same "KEY_BRITHDAY" key that setBirthday writes, so the two must stay in step.
		return getPrefs().get("KEY_BRITHDAY", "PREFERENCE_TYPE_USER_DATA", "");
	}

	public static String getConsignee() {
		return getPrefs().get("KEY_CONSIGNEE", "PREFERENCE_TYPE_USER_DATA", "");
	}

	public static String getAddress() {
		return getPrefs().get("KEY_ADDRESS", "PREFERENCE_TYPE_USER_DATA", "");
	}

	public static String getZipcode() {
		return getPrefs().get("KEY_ZIPCODE", "PREFERENCE_TYPE_USER_DATA", "");
	}

	public static String getPhone() {
		return getPrefs().get("KEY_PHONE", "PREFERENCE_TYPE_USER_DATA", "");
	}
	
	
	
	public static String getInviteCode() {
		return getPrefs().get("KEY_INVITE_CODE", "PREFERENCE_TYPE_USER_DATA", "");
	}
	
	public static String getInviteUid() {
		return getPrefs().get("KEY_INVITE_UID", "PREFERENCE_TYPE_USER_DATA", "");
	}
	
	public static String getUid() {
		return getPrefs().get("KEY_UID", "PREFERENCE_TYPE_USER_DATA", "");
	}
	
	/**
	 * 设置相关
	 */
	public static void setUserId(String userId) {
		synchronized (lock) {
			cachedUserId = userId;
		}
		// Persisting after the cache update means readers in this process see the new id at once,
		// even before the store write finishes.
		getPrefs().putString("KEY_USER_ID", userId, "PREFERENCE_TYPE_USER_DATA");
	}
	
	public static void setName(String name) {
		getPrefs().putString("KEY_NAME", name, "PREFERENCE_TYPE_USER_DATA");		
	}
	
	
	
	
	public static void setCoin(int coin) {
		// Integer values go through put, while strings go through putString.
		getPrefs().put("KEY_COIN", coin, "PREFERENCE_TYPE_USER_DATA");		
	}
	
	
	public static void setTotalScore(int totalScore) {
		getPrefs().put("KEY_TOTAL_SCORE", totalScore, "PREFERENCE_TYPE_USER_DATA");		
	}
	
	
	public static void setSharingScore(int sharingScore) {
		getPrefs().put("KEY_SHARING_SCORE", sharingScore, "PREFERENCE_TYPE_USER_DATA");		
	}
	
	
	public static void setRole(int role) {
		getPrefs().put("KEY_ROLE", role, "PREFERENCE_TYPE_USER_DATA");		
	}
	
	
	
	
	public static void setLevel(int level) {
		getPrefs().put("KEY_LEVEL", level, "PREFERENCE_TYPE_USER_DATA");		
	}
	
	
	
	public static void setUserIcon(String userIcon) {
		getPrefs().putString("KEY_USER_ICON", userIcon, "PREFERENCE_TYPE_USER_DATA");
	}

	public static void setSex(String sex) {		
		getPrefs().putString("KEY_SEX", sex, "PREFERENCE_TYPE_USER_DATA");
	}

	public static void setCity(String city) {		
		getPrefs().putString("KEY_CITY", city, "PREFERENCE_TYPE_USER_DATA");
	}

	public static void setHobby(String hobby) {		
		getPrefs().putString("KEY_HOBBY", hobby, "PREFERENCE_TYPE_USER_DATA");
	}

	public static void setBirthday(String birthday) {		
		getPrefs().putString("KEY_BRITHDAY", birthday, "PREFERENCE_TYPE_USER_DATA");
	}

	public static void setConsignee(String consignee) {		
		getPrefs().putString("KEY_CONSIGNEE", consignee, "PREFERENCE_TYPE_USER_DATA");
	}

	public static void setAddress(String address) {		
		getPrefs().putString("KEY_ADDRESS", address, "PREFERENCE_TYPE_USER_DATA");
	}

	public static void setZipcode(String zipcode) {		
		getPrefs().putString("KEY_ZIPCODE", zipcode, "PREFERENCE_TYPE_USER_DATA");
	}

	public static void setPhone(String phone) {		
		getPrefs().putString("KEY_PHONE", phone, "PREFERENCE_TYPE_USER_DATA");
	}
	
	public static void setInviteCode(String inviteCode) {		
		getPrefs().putString("KEY_INVITE_CODE", inviteCode, "PREFERENCE_TYPE_USER_DATA");
	}
	
	public static void setInviteUid(String inviteUid) {		
		getPrefs().putString("KEY_INVITE_UID", inviteUid, "PREFERENCE_TYPE_USER_DATA");
	}
	
	public static void setUid(String uid) {		
		getPrefs().putString("KEY_UID", uid, "PREFERENCE_TYPE_USER_DATA");
	}

	public static void setWorkedCount(int count) {
		// Overwrites the count read by getWorkedCount, with no increment logic.
		getPrefs().put("KEY_WORKEDCOUNT", count, "PREFERENCE_TYPE_USER_DATA");
		
	}
}
