/*
 * Holds withdrawal data parsed by Gson: an account from the key account and a list of money
 * entries from money_list.
 */
package com.bk.android.time.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class WithdrawInfo extends BaseDataEntity {

	private static final long serialVersionUID = 8286584266367562546L;

	@SerializedName("account")
	private MoneyAccount moneyAccount;

	@SerializedName("money_list")
	private ArrayList<MoneyInfo> moneyInfos;

	public MoneyAccount getMoneyAccount() {
		return moneyAccount;
	}

	/**
	 * Returns the parsed list itself, which is null if the key was absent from the JSON.
	 */
	public ArrayList<MoneyInfo> getMoneyInfos() {
		return moneyInfos;
	}
}
