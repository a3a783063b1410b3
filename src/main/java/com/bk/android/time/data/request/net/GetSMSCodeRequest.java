/*
 * Asks the server for an SMS code for a phone number by POST to getSMSCode, sending the number and
 * a type, and returns the server's SimpleData reply. Login and verification are required, and
 * cache time is 0.
 */
package com.bk.android.time.data.request.net;

import android.content.Context;

import com.bk.android.data.cache.NetRequest;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.SimpleData;

import java.io.Serializable;

public class GetSMSCodeRequest extends AbsNetDataRequest {
    /**
     * Values for mType, sent as the "type" parameter. The constructor does not check that one of
     * these is passed.
     */
    public static final String SMS_CODE_TYPE_BINGDING = "1";
    public static final String SMS_CODE_TYPE_APPLY_WITHDRAW = "2";

    private static final long serialVersionUID = -6472986477317447493L;
    private String mPhoneNumber;
    private String mType;

    public GetSMSCodeRequest(String phoneNumber, String type) {
        mPhoneNumber = phoneNumber;
        mType = type;
    }

    @Override
    protected Serializable loadData(Context context) {
        // The number goes out under the name mobile and the type under type.
        String url = buildParams("mobile", mPhoneNumber, "type", mType);
        NetRequest netRequest = new NetRequest("POST", url, "getSMSCode");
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
        // The cache key combines number and type, so each number and type pair gets its own key.
        return buildKey(this, mPhoneNumber, mType);
    }
}
