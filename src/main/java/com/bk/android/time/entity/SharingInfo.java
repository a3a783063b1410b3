/*
 * One rebate item read from JSON: type and score, an icon and name, the related uid and a creation
 * time; uid has no getter.
 */
package com.bk.android.time.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 综合返利项
 */
public class SharingInfo extends BaseDataEntity {

	private static final long serialVersionUID = -419523343761498364L;

	@SerializedName("type")
	private int type;

	@SerializedName("score")
	private int score;

	@SerializedName("icon")
	private String icon;

	@SerializedName("name")
	private String name;

	@SerializedName("uid")
	private String uid;

	@SerializedName("create_time")
	private long createTime;

	public int getType() {
		return type;
	}

	public int getScore() {
		return score;
	}

	public String getIcon() {
		return icon;
	}

	public String getName() {
		return name;
	}

	/**
	 * Returned as sent, without the seconds-to-milliseconds scaling that ServerMessageInfo
	 * applies.
	 */
	public long getCreateTime() {
		return createTime;
	}

}
