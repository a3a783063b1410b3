package com.bk.android.time.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Envelope of the calls that answer only a code and message, plus the money of an invite reward.
 */
public class SimpleData extends BaseEntity<Object> {

	private static final long serialVersionUID = -1791207427447218290L;

	@SerializedName("money")
	private int money;

	public SimpleData withCode(String code) {
		setCode(code);
		return this;
	}

	public int getMoney() {
		return money;
	}
}
