// Stand-in for the Sina Weibo SDK (obfuscated build): the app's sign-in settings (app key, redirect
// URL, scope).
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class b {
	private final String appKey;

	public b(Context context, String appKey, String redirectUrl, String scope) {
		this.appKey = appKey;
	}

	public String getAppKey() {
		return appKey;
	}
}
