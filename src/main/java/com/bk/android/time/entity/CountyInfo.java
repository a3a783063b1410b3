/*
 * County entry holding its name, a zip code under key v, and latitude and longitude kept as
 * strings exactly as the JSON gives them.
 */
package com.bk.android.time.entity;

import com.google.gson.annotations.SerializedName;

public class CountyInfo extends BaseDataEntity {

	private static final long serialVersionUID = 8401376115858837333L;

	@SerializedName("c")
	private String name;

	@SerializedName("v")
	private String zipCode;

	@SerializedName("lat")
	private String latitude;

	@SerializedName("lng")
	private String longitude;
}
