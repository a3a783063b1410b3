/*
 * Payout account with a type, account number, phone and holder name; type has no getter, so Gson
 * alone sets it.
 */
package com.bk.android.time.entity;

import com.google.gson.annotations.SerializedName;

public class MoneyAccount extends BaseDataEntity {

	private static final long serialVersionUID = -4935535866305009235L;

	@SerializedName("type")
	private int type;

	@SerializedName("account")
	private String account;

	@SerializedName("phone")
	private String phone;

	@SerializedName("name")
	private String name;

	public String getName() {
		return name;
	}

	public String getAccount() {
		return account;
	}

	public String getPhone() {
		return phone;
	}

}
