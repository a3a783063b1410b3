/*
 * One server message with its sender, title, content, an action code from the ACTION_ constants
 * plus its action data, a read status and mixed content, all read from JSON keys. isStatus and
 * getCreatetime convert the raw status and time on the way out.
 */
package com.bk.android.time.entity;

import com.google.gson.annotations.SerializedName;

public class ServerMessageInfo extends BaseDataEntity {

	private static final long serialVersionUID = 5773070260499714904L;

	/**
	 * The action codes have gaps: 6 and 12 through 16 have no constant here.
	 */
	public static final int ACTION_POST_INFO = 1;
	public static final int ACTION_BOARD_INFO = 2;
	public static final int ACTION_NEWS = 3;
	public static final int ACTION_INTERIOR_URL = 4;
	public static final int ACTION_EXTERNAL_URL = 5;
	public static final int ACTION_BABY_NEW_RECORD = 7;
	public static final int ACTION_BABY_SPACE_NEW_MEMBER = 8;
	public static final int ACTION_BABY_NEW_COMMENT = 9;
	public static final int ACTION_BABY_NEW_PRAISE = 10;
	public static final int ACTION_BABY_ALBUM_TEMPLET = 11;
	public static final int ACTION_ORDER_DETAILS = 17;

	@SerializedName("um_id")
	private int id;

	@SerializedName("b_id")
	private String babyId;

	@SerializedName("uid")
	private String userId;

	@SerializedName("uname")
	private String userName;

	@SerializedName("uicon")
	private String userIcon;

	@SerializedName("um_to_uid")
	private String umToUid;

	@SerializedName("um_title")
	private String title;

	@SerializedName("um_content")
	private String content;

	@SerializedName("um_action")
	private int action;

	@SerializedName("um_action_data")
	private String actionData;

	@SerializedName("um_status")
	private int status;
	
	@SerializedName("br_mix")
	private String mixContent;

	@SerializedName("um_createtime")
	private long createtime;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	/**
	 * Encodes read as 1 and unread as 2; isStatus is true only for 1, so 0 or any other value from
	 * the server reads as unread.
	 */
	public void setStatus(boolean isRead) {
		this.status = isRead ? 1 : 2;
	}

	/**
	 * Converts seconds to milliseconds, for example 1600000000 to 1600000000000.
	 */
	public long getCreatetime() {
		return createtime * 1000;
	}

	public boolean isStatus() {
		return status == 1;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public int getAction() {
		return action;
	}

	public String getActionData() {
		return actionData;
	}

	public String getMixContent() {
		return mixContent;
	}

}
