/*
 * Paged FeedbackInfo list that also carries an unread message count and the support contact QQ
 * group and phone number.
 */
package com.bk.android.time.entity;

import com.google.gson.annotations.SerializedName;

public class FeedbackList extends BaseListEntity<FeedbackInfo> {

	private static final long serialVersionUID = 9109539028468551415L;

	/**
	 * 未读消息个数
	 */
	@SerializedName("unreadcount")
	private int unReadSize;
	
	/**
	 * qq在线学习群
	 */
	@SerializedName("c_qq")
	private String qq;
	
	/**
	 * 手机号
	 */
	@SerializedName("c_mobile")
	private String number;
	
	public String getQq() {
		return qq;
	}

	public String getNumber() {
		return number;
	}

	/**
	 * Zero when the response omits unreadcount, because the field is a primitive int.
	 */
	public int getUnReadSize() {
		return unReadSize;
	}
	
	
}
