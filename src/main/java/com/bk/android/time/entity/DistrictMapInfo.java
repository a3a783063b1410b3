/*
 * Versioned region data: vid holds the version and json holds the region table as an unparsed JSON
 * string.
 */
package com.bk.android.time.entity;

import com.google.gson.annotations.SerializedName;

public class DistrictMapInfo extends BaseDataEntity {

	private static final long serialVersionUID = -5015397527887913216L;

	@SerializedName("vid")
	private String version;

	@SerializedName("json")
	private String json;
}
