// Stand-in for the Sina Weibo SDK (obfuscated build): the sign-in listener.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

public interface c {
	/** Signed in; values hold the token (see a_2.a(Bundle)). */
	void a(Bundle values);

	/** Cancelled. */
	void a();

	void a(WeiboException e);
}
