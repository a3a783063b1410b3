// Stand-in for the Sina Weibo SDK (obfuscated build): the sign-in token as the sign-in delivers it,
// read from the values of the authorization bundle.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class a_2 extends Oauth2AccessToken {

	/** The token in the bundle's "uid", "access_token", "refresh_token" and "expires_in" (seconds). */
	public static a_2 a(Bundle values) {
		a_2 token = new a_2();
		token.uid = values.getString("uid");
		token.accessToken = values.getString("access_token");
		token.refreshToken = values.getString("refresh_token");
		String expiresIn = values.getString("expires_in");
		if (!TextUtils.isEmpty(expiresIn)) {
			token.expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L;
		}
		return token;
	}

	/** True when the token is set and not expired. */
	public boolean a() {
		return !TextUtils.isEmpty(accessToken) && System.currentTimeMillis() < expiresTime;
	}

	/** The user id. */
	public String b() {
		return uid;
	}
}
