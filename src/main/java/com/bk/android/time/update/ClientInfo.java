/*
 * Gson fills the fields from the snake_case JSON keys named in the annotations. There are no
 * setters, so values come only from deserialization. Keys missing from the JSON leave null, 0 or
 * false.
 */
package com.bk.android.time.update;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The newest client the server offers, as "checkupdate" answers it; kept as JSON by AppSettings.
 */
public class ClientInfo implements Serializable {
	/**
	 * A fixed serialVersionUID keeps Java-serialized copies readable across compatible changes to
	 * the class.
	 */
	private static final long serialVersionUID = -2954718760359421867L;

	/**
	 * The version code is kept as a String, as it is sent.
	 */
	@SerializedName("version_code")
	private String versionCode;

	@SerializedName("version_name")
	private String versionName;

	@SerializedName("update_message")
	private String updateMessage;

	@SerializedName("download_url")
	private String downloadUrl;

	/**
	 * If the key is missing, the size stays 0.
	 */
	@SerializedName("file_size")
	private long fileSize;

	@SerializedName("force_update")
	private boolean forceUpdate;

	public String getVersionCode() {
		return versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public String getUpdateMessage() {
		return updateMessage;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public long getFileSize() {
		return fileSize;
	}

	public boolean isForceUpdate() {
		return forceUpdate;
	}
}
