/*
 * Completes a WeChat sign-in in three steps. The authorization code is traded for an access token
 * and open id, and those fetch the WeChat user profile. The profile is then POSTed to the
 * thirdlogin action with type "2", and the reply is parsed as UserInfoData.
 */
package com.bk.android.time.data.request.net;

import android.content.Context;
import android.text.TextUtils;

import com.bk.android.data.cache.NetRequest;
import com.bk.android.time.app.App;
import com.bk.android.time.data.network.DataClient;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.UserInfoData;
import com.bk.android.time.weixin.UserInfo;
import com.bk.android.time.weixin.WeixinAccessToken;
import com.bk.android.time.weixin.WeixinRequestFactory;

import java.io.Serializable;

public class LoginWXRequest extends AbsNetDataRequest {
	private static final long serialVersionUID = 7719404294178037852L;
	private String mCode;
	public LoginWXRequest(String code){
		mCode=code;
	}
	@Override
	protected Serializable loadData(Context context) {
	    try
		{
			WeixinAccessToken token=DataClient.getInstance().requestAs(
					WeixinRequestFactory.getInstance(App.initCrashHandler())
					.createAccessTokenRequest(mCode),
			        WeixinAccessToken.class);
	        // The profile and login steps run only when the token exists and both its access token
	        // and open id are non-empty. Otherwise control falls through and loadData returns
	        // null.
	        if (token != null && !TextUtils.isEmpty(token.getAccessToken()) && !TextUtils.isEmpty(token.getOpenId())) {
	        	UserInfo info=DataClient.getInstance().requestAs(
						WeixinRequestFactory.getInstance(App.initCrashHandler())
						.createUserInfoRequest(token.getAccessToken(), token.getOpenId()),
				        UserInfo.class);

	             String url =AbsNetDataRequest.buildParams(
	             		"key",info.getOpenId(),
	             		"type","2",
	             		"icon",info.getHeadImgUrl(),
	             		"name",info.getNickname(),
	             		"sex",info.getSex()+"",
	             		"unionid",info.getUnionId(),
	             		"country",info.getCountry(),
	             		"province",info.getProvince(),
	             		"city",info.getCity()
	             		);
	             return AbsNetDataRequest.request(new NetRequest("POST", url,"thirdlogin"),UserInfoData.class);
	         }
	 
		} catch (Exception e)
		{
			// Any exception from the three network calls is printed and swallowed, so the caller
			// sees a failure only as a null result.
			e.printStackTrace();
		}
		return null;
	}
	@Override
	protected boolean isNeedLogin() {
		return false;
	}
	@Override
	protected boolean isUserRelated() {
		return false;
	}
	@Override
	protected String getRequestKey() {
		// The key depends on the authorization code alone.
		return buildKey(this,mCode);
	}
	@Override
	public int getCacheTime() {
		return 0;
	}
}
