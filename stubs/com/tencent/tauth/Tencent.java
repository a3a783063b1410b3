// Stand-in for the Tencent QQ open SDK: the app's handle on QQ. No QQ app runs here, so the
// stand-in plays its part and answers on the main thread: login completes for the test identity of
// the app id, {"ret":0, "openid":"qqtest-openid-<app id>", "access_token":"qqtest-token-<app id>",
// "expires_in":"7776000"}; shares to QQ and QZone complete with {"ret":0}.
package com.tencent.tauth;

import org.json.JSONException;
import org.json.JSONObject;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

public class Tencent {
	/** Extra of a result intent that holds the JSON answer, read by handleResultData. */
	public static final String KEY_RESPONSE = "key_response";

	private final QQToken token;

	private Tencent(String appId) {
		token = new QQToken(appId);
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public QQToken getQQToken() {
		return token;
	}

	public void setAccessToken(String accessToken, String expiresInSeconds) {
		token.setAccessToken(accessToken, expiresInSeconds);
	}

	public void setOpenId(String openId) {
		token.setOpenId(openId);
	}

	public int login(Activity activity, String scope, IUiListener listener) {
		JSONObject response = new JSONObject();
		try {
			response.put("ret", 0);
			response.put("openid", "qqtest-openid-" + token.getAppId());
			response.put("access_token", "qqtest-token-" + token.getAppId());
			response.put("expires_in", "7776000");
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		complete(listener, response);
		return 0;
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		complete(listener, ok());
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		complete(listener, ok());
	}

	/** Passes the JSON answer in a result intent to the listener; false when the intent holds none. */
	public static boolean handleResultData(Intent data, IUiListener listener) {
		String json = data == null ? null : data.getStringExtra(KEY_RESPONSE);
		if (json == null) {
			return false;
		}
		try {
			listener.onComplete(new JSONObject(json));
		} catch (JSONException e) {
			listener.onError(new UiError(-4, "bad response", json));
		}
		return true;
	}

	private static JSONObject ok() {
		JSONObject response = new JSONObject();
		try {
			response.put("ret", 0);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return response;
	}

	/** Answers on the main thread, after the caller's own code has run, as the QQ app would. */
	public static void complete(final IUiListener listener, final Object response) {
		if (listener == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(response);
			}
		});
	}
}
