/*
 * Posts an invite code for the logged-in user to the inputInviteCode action and parses the reply
 * as SimpleData. Cache time is zero and an empty result is accepted.
 */
package com.bk.android.time.data.request.net;

import android.content.Context;

import com.bk.android.data.cache.NetRequest;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.SimpleData;

import java.io.Serializable;

public class InputInviteCodeRequest extends AbsNetDataRequest {
	private static final long serialVersionUID = 1995365398465690215L;
	private String mInviteCode;
	public InputInviteCodeRequest(String code){
		this.mInviteCode=code;
	}
	
	@Override
    protected Serializable loadData(Context context) {
        String url = buildParams(new String[]{
        		"invite_code",String.valueOf(mInviteCode)
        });
        return AbsNetDataRequest.
        		request(new NetRequest("POST", url,"inputInviteCode"), SimpleData.class);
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
	public int getCacheTime() {
		return 0;
	}
	@Override
	public boolean isAllowEmptyData() {
		return true;
	}
	
	@Override
	protected String getRequestKey() {
		// Each distinct code gets its own request key, and all codes share one group key.
		return buildKey(this,mInviteCode);
	}
	@Override
	protected String getGroupKey() {
		return buildGroupKey(this);
	}
}
