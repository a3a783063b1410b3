/*
 * Binds a phone number by posting it with its SMS code under the bindingPhone action, and returns
 * the server's SimpleData result. Login and verification are required, and cache time is 0.
 */
package com.bk.android.time.data.request.net;

import android.content.Context;

import com.bk.android.data.cache.NetRequest;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.SimpleData;

import java.io.Serializable;

public class BindingPhoneRequest extends AbsNetDataRequest {
    private static final long serialVersionUID = 7758593515743850817L;

    private String mPhoneNumber;
    private String mCode;

    public BindingPhoneRequest(String phoneNumber, String code) {
        mPhoneNumber = phoneNumber;
        mCode = code;
    }

    @Override
    protected Serializable loadData(Context context) {
        // Pairs are passed in order, phone first and then code.
        String url = buildParams("phone", mPhoneNumber, "code", mCode);
        NetRequest netRequest = new NetRequest("POST", url, "bindingPhone");
        return requestData(netRequest, SimpleData.class);
    }

    @Override
    public int getCacheTime() {
        return 0;
    }

    @Override
    protected boolean isNeedLogin() {
        return true;
    }

    @Override
    protected boolean isNeedVerify() {
        return true;
    }

    @Override
    protected String getCacheKey() {
        // The cache key combines number and code, so a retry with a new code gets a different key.
        return buildKey(this, mPhoneNumber, mCode);
    }
}
