package com.bk.android.time.weixin;

import android.content.Context;

import com.bk.android.data.cache.NetRequest;
import com.bk.android.time.data.AppSettings;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.UUID;

/**
 * WeChat sign-in: sends the authorization request to WeChat, whose answer reaches
 * WXEntryActivity, and builds the two OAuth requests that LoginWXRequest runs through DataClient.
 */
public class WeixinRequestFactory {
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
	private static final String APP_SECRET = "YOUR_WECHAT_APP_SECRET";
	/** Start of each sign-in's state; the rest is random, new for each request. */
	public static final String LOGIN_STATE = "wechat_sdk_demo_test";
	/** The state of the sign-in sent last: WXEntryActivity hands on only the one answer that carries it. */
	public static String sentState;

	private static WeixinRequestFactory instance;
	private final Context context;
	private final IWXAPI api;

	private WeixinRequestFactory(Context context) {
		this.context = context;
		api = WXAPIFactory.createWXAPI(context, APP_ID, false);
		api.registerApp(APP_ID);
	}

	public static synchronized WeixinRequestFactory getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (instance == null || instance.context != app) {
			instance = new WeixinRequestFactory(app);
		}
		return instance;
	}

	public boolean sendLoginRequest() {
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = sentState = LOGIN_STATE + UUID.randomUUID();
		return api.sendReq(req);
	}

	public NetRequest createAccessTokenRequest(String code) {
		return new NetRequest("GET", query(
				"appid", APP_ID,
				"secret", APP_SECRET,
				"code", code,
				"grant_type", "authorization_code"),
				getBaseUrl() + "sns/oauth2/access_token");
	}

	public NetRequest createUserInfoRequest(String token, String openId) {
		return new NetRequest("GET", query(
				"access_token", token,
				"openid", openId),
				getBaseUrl() + "sns/userinfo");
	}

	private static String query(String... keyValues) {
		StringBuilder sb = new StringBuilder();
		try {
			for (int i = 0; i + 1 < keyValues.length; i += 2) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}

	/** WeChat's API host; the test server while the server switch is on it, as for the app's own hosts. */
	private static String getBaseUrl() {
		if (!AppSettings.getInstance().isNormalServer()) {
			return AppSettings.getInstance().getTestServerUrl();
		}
		return "https://api.weixin.qq.com/";
	}
}
