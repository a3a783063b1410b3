/*
 * Submits a withdrawal application by POST to applyWithdraw and returns the server's SimpleData
 * reply. It sends the type, amount, account, name, phone and SMS code. Login and verification are
 * required, and the cache key includes every parameter.
 */
package com.bk.android.time.data.request.net;

import android.content.Context;

import com.bk.android.data.cache.NetRequest;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.SimpleData;

import java.io.Serializable;

public class ApplyWithdrawRequest extends AbsNetDataRequest {

    /**
     * Values for mType, sent as the "type" parameter. The constructor accepts any int without
     * checking it against these.
     */
    public static final int TYPE_ALIPAY = 1;
    public static final int TYPE_BANK = 2;

    private static final long serialVersionUID = -7760265992696394391L;
    private int mType;
    /**
     * Sent as its decimal string through String.valueOf, e.g. 100 becomes "100".
     */
    private int mMoney;
    private String mAccount;
    private String mName;
    private String mPhone;
    private String mCode;

    public ApplyWithdrawRequest(int type, int money, String account, String name, String phone, String code) {
        mType = type;
        mMoney = money;
        mAccount = account;
        mName = name;
        mPhone = phone;
        mCode = code;
    }

    @Override
    protected Serializable loadData(Context context) {
        String url = buildParams("type", String.valueOf(mType), "money", String.valueOf(mMoney),
                "account", mAccount, "name", mName, "phone", mPhone, "code", mCode);
        return requestData(new NetRequest("POST", url, "applyWithdraw"), SimpleData.class);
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
        return buildKey(this, mType, mMoney, mAccount, mName, mPhone, mCode);
    }
}
