package com.bk.android.time.weixin;

import com.google.gson.annotations.SerializedName;

/**
 * WeChat's answer to sns/oauth2/access_token: the access token and the openid of the signed-in
 * user.
 */
public class WeixinAccessToken {
	@SerializedName("access_token")
	private String accessToken;
	@SerializedName("openid")
	private String openId;

	public String getAccessToken() {
		return accessToken;
	}

	public String getOpenId() {
		return openId;
	}
}
