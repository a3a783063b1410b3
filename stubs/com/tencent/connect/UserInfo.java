// Stand-in for the Tencent QQ open SDK: the user-info API. No QQ server runs here: for a signed-in
// token it answers on the main thread with the profile of the test identity, {"ret":0,
// "nickname":"QQ test user", "gender":"男", "figureurl_qq_2":"", "province":"", "city":""};
// without a valid token it reports an error.
package com.tencent.connect;

import org.json.JSONException;
import org.json.JSONObject;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class UserInfo {
	private final QQToken token;

	public UserInfo(Context context, QQToken token) {
		this.token = token;
	}

	public void getUserInfo(final IUiListener listener) {
		if (!token.isSessionValid()) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					listener.onError(new UiError(100016, "access token invalid", null));
				}
			});
			return;
		}
		JSONObject info = new JSONObject();
		try {
			info.put("ret", 0);
			info.put("nickname", "QQ test user");
			info.put("gender", "男");
			info.put("figureurl_qq_2", "");
			info.put("province", "");
			info.put("city", "");
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		Tencent.complete(listener, info);
	}
}
