/*
 * Maps one follow-log record from JSON through Gson, with fields keyed by the server's names such
 * as uid, fl_time and fl_isread.
 */
package com.bk.android.time.entity;

import com.google.gson.annotations.SerializedName;

public class UserFocusLog extends BaseDataEntity {

	private static final long serialVersionUID = 3157920135290165231L;

	@SerializedName("uid")
	private String id;
	
	@SerializedName("uicon")
	private String icon;
	
	@SerializedName("uname")
	private String name;
	
	@SerializedName("fl_time")
	private long time;
	
	/**
	 * The read state arrives as an int, not a boolean.
	 */
	@SerializedName("fl_isread")
	private int isRead;
	
	@SerializedName("content")
	private String content;
}
