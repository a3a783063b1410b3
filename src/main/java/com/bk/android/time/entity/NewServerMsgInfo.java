/*
 * Unread counters for the message center, filled from one JSON response, with the latest unread
 * system message embedded as a ServerMessageInfo. The feedback and system-message counts also have
 * setters, so code can reset them locally.
 */
package com.bk.android.time.entity;

import com.google.gson.annotations.SerializedName;

public class NewServerMsgInfo extends BaseDataEntity {

	private static final long serialVersionUID = -4017157811235041934L;

	/**
	 * 新评论数量
	 */
	@SerializedName("pc")
	private int newPostCommentSize;
	
	/**
	 * 某某回复了你评论数量
	 */
	@SerializedName("pc_reply")
	private int newPostReplySize;
	
	/**
	 * 是否有新记录，1有，2无
	 */
	@SerializedName("newrecord")
	private int newRecordSize;
	/**
	 * 新关注数量
	 */
	@SerializedName("focuslog")
	private int newFocusSize;
	
	/**
	 * 新留言数量
	 */
	@SerializedName("feedback")
	private int newFeedbackSize;
	
	/**
	 * 新系统通知数量
	 */
	@SerializedName("system_msg")
	private int newSysMsgSize;
	
	/**
	 * 系统消息的最后通知建议消息时间
	 */
	@SerializedName("msg_lasttime")
	private long lastMsgUnreadTime;
	
	/**
	 * 最新一条未读消息
	 */
	@SerializedName("lastunread")
	private ServerMessageInfo newSysMsg;

	public ServerMessageInfo getNewSysMsg() {
		return newSysMsg;
	}

	public void setNewFeedbackSize(int newFeedbackSize) {
		this.newFeedbackSize = newFeedbackSize;
	}
	
	/**
	 * Per the field's doc, 1 means there are new records and 2 means none, so test for 1 rather
	 * than for nonzero.
	 */
	public int getNewRecordSize() {
		return newRecordSize;
	}
	
	public void setNewSysMsgSize(int newSysMsgSize) {
		this.newSysMsgSize = newSysMsgSize;
	}

	public int getNewFocusSize() {
		return newFocusSize;
	}

	public int getNewFeedbackSize() {
		return newFeedbackSize;
	}

	public int getNewSysMsgSize() {
		return newSysMsgSize;
	}

	/**
	 * Converts the server's seconds to milliseconds, for example 1500000000 to 1500000000000; the
	 * field is a long, so the product stays in range.
	 */
	public long getLastMsgUnreadTime() {
		return lastMsgUnreadTime * 1000;
	}
}
