/*
 * City entry of a region table: its name under key c and its counties as a CountyInfo array under
 * key co.
 */
package com.bk.android.time.entity;

import com.google.gson.annotations.SerializedName;

public class CityInfo extends BaseDataEntity {

	private static final long serialVersionUID = 2371123814851452194L;

	@SerializedName("c")
	private String name;

	@SerializedName("co")
	private CountyInfo[] countyArr;
}
