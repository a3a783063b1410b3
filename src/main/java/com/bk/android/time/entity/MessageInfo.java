/*
 * Message model for in-app notices: createtime, type, msg and title come from JSON, while ticker,
 * notice type, sound flag, id and an attached object are set in code. A notification notice turns
 * sound on by default unless a sound choice was made first, so call setNoticeSound before
 * setNoticeType to override that default.
 */
package com.bk.android.time.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MessageInfo extends BaseDataEntity {

	private static final long serialVersionUID = -3501518905519957008L;

	public static final int NOTICE_TYPE_ACTION = 1000;
	public static final int NOTICE_TYPE_NOTIFICATION = 2000;

	public static final int TYPE_NET_GROWTH_RECORD = 1;
	public static final int TYPE_NET_PHOTO_RECORD = 2;
	public static final int TYPE_NET_INVITE_FAMILY = 3;
	public static final int TYPE_NET_ENTER_APP = 4;
	public static final int TYPE_NET_ALBUM_RECORD = 5;
	public static final int TYPE_NET_NEWS = 6;
	public static final int TYPE_NET_LISTEN = 7;
	public static final int TYPE_NET_MILESTONE = 8;
	public static final int TYPE_NET_HOME = 9;
	public static final int TYPE_NET_PHOTO_ALBUM = 10;
	public static final int TYPE_NET_PRINT = 11;
	public static final int TYPE_VACCINE = 1000001;
	public static final int TYPE_SYS_MSG = 1000002;
	public static final int TYPE_GOTO_POST_LIST = 1000003;

	@SerializedName("createtime")
	private long createtime;

	@SerializedName("type")
	private int type;

	@SerializedName("msg")
	private String msg;

	private String ticker;

	private int noticeType;

	/**
	 * Boxed so that null means no sound choice has been made yet, which setNoticeType must tell
	 * apart from an explicit false.
	 */
	private Boolean noticeSound;

	@SerializedName("title")
	private String title;

	private Integer id;

	private Serializable dataObject;

	/**
	 * Returns id when it is set and type otherwise; for example, type 2 with id 7 yields 7, and
	 * type 2 with id null yields 2.
	 */
	public int getMessageType() {
		return id != null ? id : type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setNoticeSound(boolean noticeSound) {
		this.noticeSound = noticeSound;
	}

	public int getType() {
		return type;
	}

	public void setNoticeType(int noticeType) {
		// Example: while noticeSound is still null, setNoticeType(2000) turns sound on; after
		// setNoticeSound(false), the same call leaves it off.
		if (noticeType == NOTICE_TYPE_NOTIFICATION && noticeSound == null) {
			setNoticeSound(true);
		}
		this.noticeType = noticeType;
	}

	public void setTicker(String ticker) {
		this.ticker = ticker;
	}

	public int getNoticeType() {
		return noticeType;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * An unset flag reads as silent.
	 */
	public boolean isNoticeSound() {
		return noticeSound != null ? noticeSound : false;
	}

	public long getCreatetime() {
		return createtime;
	}

	public String getMsg() {
		return msg;
	}

	/**
	 * Falls back to title when no ticker was set, so the result is null only if both are unset.
	 */
	public String getDisplayTicker() {
		return ticker != null ? ticker : title;
	}

	public String getTitle() {
		return title;
	}

}
