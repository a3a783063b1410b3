/*
 * List of rule text lines read from the rule key; getRules returns the stored list itself, or null
 * when the key is absent.
 */
package com.bk.android.time.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 使用规则
 */
public class RuleInfo extends BaseDataEntity {

	private static final long serialVersionUID = -5183384863094694542L;

	@SerializedName("rule")
	private ArrayList<String> rules;

	public ArrayList<String> getRules() {
		return rules;
	}

}
