package com.bk.android.time.weixin;

import com.google.gson.annotations.SerializedName;

/**
 * WeChat's answer to sns/userinfo: the profile of the signed-in user.
 */
public class UserInfo {
	@SerializedName("openid")
	private String openId;
	@SerializedName("nickname")
	private String nickname;
	/** 1 male, 2 female, 0 unknown. */
	@SerializedName("sex")
	private int sex;
	@SerializedName("province")
	private String province;
	@SerializedName("city")
	private String city;
	@SerializedName("country")
	private String country;
	@SerializedName("headimgurl")
	private String headImgUrl;
	@SerializedName("unionid")
	private String unionId;

	public String getOpenId() {
		return openId;
	}

	public String getNickname() {
		return nickname;
	}

	public int getSex() {
		return sex;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getCountry() {
		return country;
	}

	public String getHeadImgUrl() {
		return headImgUrl;
	}

	public String getUnionId() {
		return unionId;
	}
}
