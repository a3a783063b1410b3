// Stand-in for the Sina Weibo SDK: the sign-in token (user id, access token, refresh token, expiry),
// stored by the app as JSON.
package com.sina.weibo.sdk.auth;

public class Oauth2AccessToken {
	protected String uid;
	protected String accessToken;
	protected String refreshToken;
	protected long expiresTime;

	/** The access token, which open-API calls send. */
	public String getToken() {
		return accessToken;
	}
}
