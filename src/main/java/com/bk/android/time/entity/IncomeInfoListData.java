package com.bk.android.time.entity;

public class IncomeInfoListData extends
		BaseEntity<IncomeInfoList> {

	private static final long serialVersionUID = -2857295988612811597L;

}
