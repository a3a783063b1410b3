/*
 * One income record read from JSON: type holds one of the TYPE_ codes declared below and score
 * holds the amount, while ext and remarks carry extra detail.
 */
package com.bk.android.time.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 临近返利
 */
public class IncomeInfo extends BaseDataEntity {

	private static final long serialVersionUID = 1194468462692179120L;

	public static final int TYPE_ADD = 1;

	public static final int TYPE_REDUCE = 2;

	public static final int TYPE_WITHDRAW = 3;

	// 好友注册送
	public static final int TYPE_BE_INVITE = 4;

	public static final int TYPE_SHARING = 5;

	public static final int TYPE_INVITE = 6;

	public static final int TYPE_POINT_WALL = 7;

	/**
	 * Code 51 is a sharing type kept apart from TYPE_SHARING (5), just as TYPE_REWARD (61) is kept
	 * apart from TYPE_INVITE (6).
	 */
	public static final int TYPE_SHARING_2 = 51;

	// 打赏收积分
	public static final int TYPE_REWARD = 61;

	/**
	 * These ext values are strings, so compare them to getExt() with equals and not with ==.
	 */
	public static final String EXT_WITHDRAW_APPLY = "1";
	public static final String EXT_WITHDRAW_DONE = "2";

	@SerializedName("type")
	private int type;

	@SerializedName("score")
	private int score;

	@SerializedName("ext")
	private String ext;

	@SerializedName("remarks")
	private String remarks;

	@SerializedName("name")
	private String name;

	/**
	 * getCreateTime returns create_time unscaled, whereas ServerMessageInfo multiplies its time by
	 * 1000.
	 */
	@SerializedName("create_time")
	private long createTime;

	public int getType() {
		return type;
	}

	public int getScore() {
		return score;
	}

	public String getExt() {
		return ext;
	}

	public String getRemarks() {
		return remarks;
	}

	public long getCreateTime() {
		return createTime;
	}

}
