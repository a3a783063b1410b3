/*
 * Gson-mapped record of one shared article. Each field is filled from the JSON key named in its
 * annotation, and the class has only getters, so its values come from deserialization alone.
 */
package com.bk.android.time.entity;

import com.google.gson.annotations.SerializedName;

/**
 * A WeChat article to share (API host two, task/list); passed to the detail screen as an extra.
 */
public class WechatTask extends BaseDataEntity {

	private static final long serialVersionUID = 6812302713405867021L;

	@SerializedName("icon")
	private String iconUrl;
	@SerializedName("name")
	private String name;
	@SerializedName("category")
	private String category;
	/**
	 * An int, so a record without browse_count reads as 0.
	 */
	@SerializedName("browse_count")
	private int browseCount;
	/**
	 * Kept as the raw string from the server; nothing here parses it.
	 */
	@SerializedName("time")
	private String time;
	@SerializedName("url")
	private String url;
	@SerializedName("share_content")
	private String shareContent;
	@SerializedName("share_url")
	private String shareUrl;

	public String getIconUrl() {
		return iconUrl;
	}

	public String getName() {
		return name;
	}

	public String getCategory() {
		return category;
	}

	public int getBrowseCount() {
		return browseCount;
	}

	public String getTime() {
		return time;
	}

	public String getUrl() {
		return url;
	}

	public String getShareContent() {
		return shareContent;
	}

	public String getShareUrl() {
		return shareUrl;
	}
}
