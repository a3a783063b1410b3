/*
 * Each share method builds a request for one platform from the same ShareEntity and hands it to
 * that platform's SDK; outcomes show only as toasts. WeChat checks first that its app is
 * installed. QQ and QZone go through a Tencent instance with a ShareListener. Weibo uses the saved
 * token, or runs sign-in and saves the new token before posting. QQ, QZone and Weibo sign-in get
 * the context as an Activity, or null when it is not one.
 */
package com.bk.android.time.model.common;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.bk.android.time.data.AppSettings;
import com.bk.android.time.thridparty.ShareEntity;
import com.bk.android.time.thridparty.WeiboApi;
import com.bk.android.time.util.ToastUtils;
import com.bk.android.time.weixin.WeixinRequestFactory;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.connect.share.QQShare;
import com.tencent.connect.share.QzoneShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

/**
 * Shares one web page (title, summary, link, pictures) to a WeChat chat or Moments, QQ, QZone or
 * Weibo through their SDKs. Weibo posts a status with the stored Weibo token, signing in first when
 * there is none.
 */
public class ShareHelper {
	private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
	private static final String WEIBO_APP_KEY = "YOUR_WEIBO_APP_KEY";
	private static final String WEIBO_REDIRECT_URL = "http://www.redirect.example/";

	private final Context context;
	private final ShareEntity entity;

	public ShareHelper(Context context, ShareEntity entity) {
		this.context = context;
		this.entity = entity;
	}

	public void shareToWeChat() {
		shareToWeixin(SendMessageToWX.Req.WXSceneSession);
	}

	public void shareToWeChatMoments() {
		shareToWeixin(SendMessageToWX.Req.WXSceneTimeline);
	}

	private void shareToWeixin(int scene) {
		// A new API object is created and registered for every share; nothing is kept between
		// calls.
		IWXAPI api = WXAPIFactory.createWXAPI(context, WeixinRequestFactory.APP_ID, false);
		api.registerApp(WeixinRequestFactory.APP_ID);
		if (!api.isWXAppInstalled()) {
			ToastUtils.showToast(context, "请先安装微信");
			return;
		}
		// WeChat receives only the link, title and summary; imgUrls are not sent.
		WXMediaMessage msg = new WXMediaMessage(new WXWebpageObject(entity.webUrl));
		msg.title = entity.title;
		msg.description = entity.summary;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The millisecond suffix makes each transaction string distinct.
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = msg;
		req.scene = scene;
		// Only a false return is reported; WeChat shares show no success toast.
		if (!api.sendReq(req)) {
			ToastUtils.showToast(context, "分享失败");
		}
	}

	public void shareToQQ() {
		Bundle params = new Bundle();
		params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
		params.putString(QQShare.SHARE_TO_QQ_TITLE, entity.title);
		params.putString(QQShare.SHARE_TO_QQ_SUMMARY, entity.summary);
		params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, entity.webUrl);
		// QQ takes a single image URL: the first entry of imgUrls, or none when the list is null
		// or empty.
		if (entity.imgUrls != null && !entity.imgUrls.isEmpty()) {
			params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, entity.imgUrls.get(0));
		}
		getTencent().shareToQQ(getActivity(), params, new ShareListener());
	}

	public void shareToQZone() {
		Bundle params = new Bundle();
		params.putInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE, QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT);
		params.putString(QzoneShare.SHARE_TO_QQ_TITLE, entity.title);
		params.putString(QzoneShare.SHARE_TO_QQ_SUMMARY, entity.summary);
		params.putString(QzoneShare.SHARE_TO_QQ_TARGET_URL, entity.webUrl);
		// QZone takes the whole list; a null list becomes an empty one.
		params.putStringArrayList(QzoneShare.SHARE_TO_QQ_IMAGE_URL,
				entity.imgUrls != null ? entity.imgUrls : new ArrayList<String>());
		getTencent().shareToQzone(getActivity(), params, new ShareListener());
	}

	/** A QZone share needs the page's link, which the other targets can do without. */
	public boolean isQZoneSupported() {
		return !TextUtils.isEmpty(entity.webUrl);
	}

	public void shareToWeibo() {
		Oauth2AccessToken token = AppSettings.getInstance().getWeiboToken();
		// A token with no text counts as missing and leads to sign-in.
		if (token != null && !TextUtils.isEmpty(token.getToken())) {
			postWeibo(token);
			return;
		}
		com.sina.weibo.sdk.auth.b authInfo = new com.sina.weibo.sdk.auth.b(context, WEIBO_APP_KEY,
				WEIBO_REDIRECT_URL, "");
		new com.sina.weibo.sdk.auth.a.a_2(getActivity(), authInfo).a(new com.sina.weibo.sdk.auth.c() {

			@Override
			public void a(Bundle values) {
				// The returned values become a token. Only when token.a() returns true is it saved
				// and posted with; otherwise a failure toast is shown.
				com.sina.weibo.sdk.auth.a_2 token = com.sina.weibo.sdk.auth.a_2.a(values);
				if (token.a()) {
					// Saved before posting, so later shares take the stored-token path above.
					AppSettings.getInstance().setWeiboToken(token);
					postWeibo(token);
				} else {
					ToastUtils.showToast(context, "分享失败");
				}
			}

			@Override
			public void a() {
				ToastUtils.showToast(context, "取消分享");
			}

			@Override
			public void a(WeiboException e) {
				ToastUtils.showToast(context, "分享失败");
			}
		});
	}

	private void postWeibo(Oauth2AccessToken token) {
		StringBuilder text = new StringBuilder();
		// The text is the summary, else the title, then a space and the link. With no summary,
		// title "Hi" and link "u", it becomes "Hi u"; a lone link gives " u", which the trim turns
		// into "u".
		if (!TextUtils.isEmpty(entity.summary)) {
			text.append(entity.summary);
		} else if (!TextUtils.isEmpty(entity.title)) {
			text.append(entity.title);
		}
		if (!TextUtils.isEmpty(entity.webUrl)) {
			text.append(' ').append(entity.webUrl);
		}
		new WeiboApi(token).postStatus(text.toString().trim(), new com.sina.weibo.sdk.net.d() {

			@Override
			public void a(String response) {
				ToastUtils.showToast(context, "分享成功");
			}

			@Override
			public void a(WeiboException e) {
				ToastUtils.showToast(context, "分享失败");
			}
		});
	}

	private Tencent getTencent() {
		// createInstance runs on each QQ or QZone share, with the application context.
		return Tencent.createInstance(QQ_APP_ID, context.getApplicationContext());
	}

	private Activity getActivity() {
		// Null when the context is not an Activity; the SDK calls then receive null.
		return context instanceof Activity ? (Activity) context : null;
	}

	/**
	 * One per QQ or QZone share; it turns the SDK's three outcomes into toasts.
	 */
	private class ShareListener implements IUiListener {

		@Override
		public void onComplete(Object response) {
			ToastUtils.showToast(context, "分享成功");
		}

		@Override
		public void onError(UiError error) {
			ToastUtils.showToast(context, "分享失败");
		}

		@Override
		public void onCancel() {
			ToastUtils.showToast(context, "取消分享");
		}
	}
}
