/*
 * Gson fills these fields from the JSON keys named in the annotations, and subclasses fix the type
 * of data. isSuccess compares the code string exactly, so a null code or any other text is a
 * failure. score, integral and reward_amount stay 0 when the reply leaves them out.
 */
package com.bk.android.time.entity;

import com.google.gson.annotations.SerializedName;

/**
 * The server's reply envelope: a code ("200" is success), the message from errmsg and the data.
 */
public class BaseEntity<T> extends BaseDataEntity {

	private static final long serialVersionUID = -6386442931451467317L;

	@SerializedName("code")
	private String code;

	@SerializedName("errmsg")
	private String message;

	@SerializedName("data")
	private T data;

	@SerializedName("score")
	private int score;

	@SerializedName("integral")
	private int integral;

	@SerializedName("reward_amount")
	private int rewardAmount;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * Another name for setCode.
	 */
	public void setResultCode(String code) {
		setCode(code);
	}

	public String getMessage() {
		return message;
	}

	/**
	 * Returns the same errmsg value as getMessage.
	 */
	public String getMsg() {
		return message;
	}

	public boolean isSuccess() {
		return "200".equals(code);
	}

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}

	public int getScore() {
		return score;
	}

	public int getIntegral() {
		return integral;
	}

	public int getRewardAmount() {
		return rewardAmount;
	}
}
