/*
 * Holds one offered client version, read-only after construction. UpdateController uses the url to
 * fetch the APK, versionCode to name its file, fileSize as the total when the server gives no
 * length, and forceUpdate to close the app when the screen is left.
 */
package com.bk.android.update;

import java.io.Serializable;

/**
 * One available client version as the update screen shows it.
 */
public class UpdateInfo implements Serializable {
	private static final long serialVersionUID = 4620519873035123937L;

	private boolean forceUpdate;
	private String versionName;
	private String message;
	private String url;
	private long fileSize;
	/**
	 * Kept as text; the controller uses it only in the downloaded file's name.
	 */
	private String versionCode;
	private int currentVersion;

	public UpdateInfo(boolean forceUpdate, String versionName, String message, String url, long fileSize, String versionCode, int currentVersion) {
		this.forceUpdate = forceUpdate;
		this.versionName = versionName;
		this.message = message;
		this.url = url;
		this.fileSize = fileSize;
		this.versionCode = versionCode;
		this.currentVersion = currentVersion;
	}

	public boolean isForceUpdate() {
		return forceUpdate;
	}

	public String getVersionName() {
		return versionName;
	}

	public String getMessage() {
		return message;
	}

	public String getUrl() {
		return url;
	}

	public long getFileSize() {
		return fileSize;
	}

	public String getVersionCode() {
		return versionCode;
	}

	public int getCurrentVersion() {
		return currentVersion;
	}
}
