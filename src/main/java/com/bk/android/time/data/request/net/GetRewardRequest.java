/*
 * Claims a reward by GET to getReward with no parameters and returns the server's SimpleData
 * reply. Login and verification are required, cache time is 0, and the result is not saved to
 * cache.
 */
package com.bk.android.time.data.request.net;

import android.content.Context;

import com.bk.android.data.cache.NetRequest;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.SimpleData;

import java.io.Serializable;

/**领取奖励
 */
public class GetRewardRequest extends AbsNetDataRequest {
	private static final long serialVersionUID = -4830280320885691038L;

	@Override
	protected Serializable loadData(Context context) {

		String url = "";

        NetRequest netRequest = new NetRequest("GET", url, "getReward");

		return requestData(netRequest, SimpleData.class);
	}

	@Override
	public int getCacheTime() {
		return  0;
	}

	@Override
	public boolean isSaveCache() {
		return false;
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
		// The key is built from the request alone, so every reward claim shares one cache key.
		return buildKey(this);
	}
}
