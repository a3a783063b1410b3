/*
 * Fetches rule information by POST to getRule with no parameters and returns it as RuleInfoData.
 * No login or verification is needed. Results are saved to cache for five minutes, and both keys
 * depend only on the request, so every instance shares them.
 */
package com.bk.android.time.data.request.net;

import android.content.Context;

import com.bk.android.data.cache.NetRequest;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.RuleInfoData;

import java.io.Serializable;

public class GetRuleRequest extends AbsNetDataRequest {

	private static final long serialVersionUID = -763518446456090344L;


	@Override
	protected Serializable loadData(Context context) {
        // No name/value pairs are passed to buildParams.
        String args[] = new String[]{
        };
        String url = buildParams(args);

        NetRequest netRequest = new NetRequest("POST", url, "getRule");

        return requestData(netRequest, RuleInfoData.class);
	}

	@Override
	public int getCacheTime() {
		// 5 × 60 × 1000 = 300,000 ms.
		return 5*60*1000;
	}

	@Override
	public boolean isSaveCache() {
		return true;
	}

	@Override
	protected boolean isNeedLogin() {
		return false;
	}

	@Override
	protected boolean isNeedVerify() {
		return false;
	}

	@Override
	protected String getCacheKey() {
		return buildKey(this);
	}

	@Override
	protected String getGroupKey() {
		return buildGroupKey(this);
	}
}
