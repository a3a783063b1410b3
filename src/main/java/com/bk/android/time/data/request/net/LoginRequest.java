/*
 * Signs in by POSTing a user name and password to the login action and parses the reply as
 * UserInfoData. No prior login is needed, the result is not tied to a user, and cache time is
 * zero.
 */
package com.bk.android.time.data.request.net;

import android.content.Context;

import com.bk.android.data.cache.NetRequest;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.UserInfoData;

import java.io.Serializable;

public class LoginRequest extends AbsNetDataRequest {
    private static final long serialVersionUID = 399935034792021387L;
    
    private String mUserName;
    private String mPassword;
    
    public LoginRequest(String name,String password){
    	mUserName=name;
    	mPassword=password;
    }
    
    @Override
    protected Serializable loadData(Context context) {
        String url =AbsNetDataRequest.buildParams(
        		"uname",mUserName,
        		"password",mPassword
        		);
        return AbsNetDataRequest.request(new NetRequest("POST", url,"login"),UserInfoData.class);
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
    	// Both name and password are in the key, so two attempts with the same name but different
    	// passwords count as distinct requests.
    	return buildKey(this,mUserName,mPassword);
    }
    @Override
    public int getCacheTime() {
        return 0;
    }
}
