/*
 * Fetches the logged-in user's withdrawal account details for one account type and parses the
 * reply into WithdrawInfoData. The base class calls loadData, and getRequestKey tells requests for
 * different types apart.
 */
package com.bk.android.time.data.request.net;

import android.content.Context;

import com.bk.android.data.cache.NetRequest;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.WithdrawInfoData;

import java.io.Serializable;

public class GetWithdrawInfoRequest extends AbsNetDataRequest {
	private static final long serialVersionUID = -7760265992696394391L;
    /**
     * Values meant for the type parameter. The constructor stores any int without checking that it
     * is one of them.
     */
    public static final int TYPE_ALIPAY = 1;
    public static final int TYPE_BANK = 2;
	private int mType;
	public GetWithdrawInfoRequest(int type){
		this.mType=type;
	}
	@Override
    protected Serializable loadData(Context context) {
        String url = buildParams(new String[]{
        		"type", String.valueOf(mType)
        });
        return AbsNetDataRequest.request(new NetRequest("GET", url, "getWithdrawInfo"), WithdrawInfoData.class);
    }
	@Override
    protected boolean isNeedLogin() {
        return true;
    }

    @Override
    protected boolean isUserRelated() {
        return true;
    }
	
	@Override
    protected String getRequestKey() {
	    // Each type gets its own key, so the alipay and bank lookups are separate requests.
	    return buildKey(this, mType);
    }
}
