/*
 * Holds system settings that Gson fills from a JSON response, mapping each server key to a field
 * through @SerializedName. Values are exposed only through getters, so nothing here changes them
 * after parsing.
 */
package com.bk.android.time.entity;

import com.google.gson.annotations.SerializedName;

public class SystemConfig extends BaseDataEntity{

	private static final long serialVersionUID = 8187273318496630073L;

	@SerializedName("uploadtype")
	private int uploadType;
	@SerializedName("uploadconfig")
	private String uploadData;
	@SerializedName("systime")
	private long systime;
	@SerializedName("wapurl")
	private String appDownloadUrl;
	@SerializedName("inviteurl")
	private String inviteUrl;
	@SerializedName("shareurl")
	private String shareUrl;
	@SerializedName("service_qq_url")
	private String serviceQQUrl;
	@SerializedName("invite_content")
	private String inviteContent;
	@SerializedName("invite_money")
	private String inviteMoney;
	@SerializedName("isSupportAlbumPrint")
	private int isSupportAlbumPrint;
	
	/**
	 * The upload type and the uploadconfig string arrive as separate fields; neither is
	 * interpreted or cross-checked in this class.
	 */
	public int getUploadType() {
		return uploadType;
	}

	public String getUploadData() {
		return uploadData;
	}

	/**
	 * Returned exactly as parsed from systime, with no unit conversion applied.
	 */
	public long getSystime() {
		return systime;
	}

	public String getInviteUrl() {
		return inviteUrl;
	}

	public String getServiceQQUrl() {
		return serviceQQUrl;
	}

	public String getInviteMoney() {
		return inviteMoney;
	}

	public String getInviteContent() {
		return inviteContent;
	}
}
