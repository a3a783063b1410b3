/*
 * One channel points task, which Gson reads from the JSON keys type, icon, name, description and
 * score and exposes through read-only getters.
 */
package com.bk.android.time.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 渠道积分任务
 */
public class ChannelTask extends BaseDataEntity {

	private static final long serialVersionUID = -1821326619319931535L;
	@SerializedName("type")
	private int type;

	@SerializedName("icon")
	private String icon;

	@SerializedName("name")
	private String name;

	/**
	 * The JSON key description maps to the shorter field desc, which getDesc returns.
	 */
	@SerializedName("description")
	private String desc;

	@SerializedName("score")
	private int score;

	public String getIcon() {
		return icon;
	}

	public String getName() {
		return name;
	}

	public String getDesc() {
		return desc;
	}

	public int getScore() {
		return score;
	}

	public int getType() {
		return type;
	}

}
