package com.bk.android.time.entity;

public class IncomeInfoList extends BaseListEntity<IncomeInfo> {

	private static final long serialVersionUID = 8797571442182387906L;

}
