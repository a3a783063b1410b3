/*
 * Fetches data for the getlogion action by GET with an empty query and returns it as LogionData.
 * It needs neither login nor verification, is not saved to cache, and every instance shares one
 * cache key.
 */
package com.bk.android.time.data.request.net;

import android.content.Context;

import com.bk.android.data.cache.NetRequest;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.LogionData;

import java.io.Serializable;

public class GetLogionRequest extends AbsNetDataRequest {
	private static final long serialVersionUID = 7726004905217228595L;

	@Override
	protected Serializable loadData(Context context) {
        NetRequest netRequest = new NetRequest("GET", "", "getlogion");
 
        return requestData(netRequest, LogionData.class);
	}

	@Override
	public int getCacheTime() {
		// 5 × 60 × 1000 = 300,000 ms, or five minutes.
		return 5*60*1000;
	}

	@Override
	public boolean isSaveCache() {
		return false;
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
}
