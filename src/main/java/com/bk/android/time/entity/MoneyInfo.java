/*
 * Named integer amount read from the name and value keys and exposed read-only.
 */
package com.bk.android.time.entity;

import com.google.gson.annotations.SerializedName;

public class MoneyInfo extends BaseDataEntity {

	private static final long serialVersionUID = 8286584266367562546L;

	@SerializedName("name")
	private String name;

	@SerializedName("value")
	private int value;

	public String getName() {
		return name;
	}

	public int getValue() {
		return value;
	}
}
