package com.bk.android.time.entity;

/**
 * Binds BaseEntity's type parameter to RuleInfo for Gson.
 */
public class RuleInfoData extends BaseEntity<RuleInfo> {

	private static final long serialVersionUID = 7073031512169394942L;

}
