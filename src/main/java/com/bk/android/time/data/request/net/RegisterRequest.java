/*
 * Creates an account by POSTing user name, password and nickname to the adduser action and parses
 * the reply as UserInfoData. No prior login is needed and cache time is zero.
 */
package com.bk.android.time.data.request.net;

import android.content.Context;

import com.bk.android.data.cache.NetRequest;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.UserInfoData;

import java.io.Serializable;

public class RegisterRequest extends AbsNetDataRequest {
	private static final long serialVersionUID = 399935034792021387L;
	private String mUserName;
	private String mPassword;
	private String mName;
	public RegisterRequest(String userName,String password,String nickName){
		mUserName=userName;
		mPassword=password;
		mName=nickName;
	}
	@Override
	protected Serializable loadData(Context context) {
		String url=AbsNetDataRequest.buildParams(
				"uname",mUserName,
				"password",mPassword,
				"name",mName
				);
		return AbsNetDataRequest.request(new NetRequest("POST", url,"adduser"), UserInfoData.class);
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
		// All three inputs go into the key, so changing any one of them makes a different request.
		return buildKey(this, mUserName, mPassword, mName);
	}
	@Override
	public int getCacheTime() {
		return 0;
	}
}
