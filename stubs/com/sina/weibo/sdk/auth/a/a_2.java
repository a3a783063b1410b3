// Stand-in for the Sina Weibo SDK (obfuscated build): the sign-in handler. No Weibo app or server
// runs here, so authorize answers on the main thread, as Weibo would, with the token of the test
// identity of the app key: uid = the app key's hash as an unsigned number, access_token
// "wbtest-token-<uid>", refresh_token "wbtest-refresh-<uid>", expires_in "2592000".
package com.sina.weibo.sdk.auth.a;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.b;
import com.sina.weibo.sdk.auth.c;

public class a_2 {
	private final b authInfo;

	public a_2(Activity activity, b authInfo) {
		this.authInfo = authInfo;
	}

	/** Authorizes and passes the token values to the listener. */
	public void a(final c listener) {
		String uid = String.valueOf(authInfo.getAppKey().hashCode() & 0xffffffffL);
		final Bundle values = new Bundle();
		values.putString("uid", uid);
		values.putString("access_token", "wbtest-token-" + uid);
		values.putString("refresh_token", "wbtest-refresh-" + uid);
		values.putString("expires_in", "2592000");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.a(values);
			}
		});
	}

	/** The activity result of a sign-in page; authorize answers directly here, so there is none to read. */
	public void a(int requestCode, int resultCode, Intent data) {
	}
}
