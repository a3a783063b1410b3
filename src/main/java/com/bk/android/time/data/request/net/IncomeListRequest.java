/*
 * Loads the logged-in user's income detail list from a given offset through the
 * getIncomeDetailList action and parses it as IncomeInfoListData. Cache time is zero and an empty
 * result is accepted. Each offset gets its own request key, while all offsets share one group key
 * from buildGroupKey.
 */
package com.bk.android.time.data.request.net;

import android.content.Context;

import com.bk.android.data.cache.NetRequest;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.IncomeInfoListData;

import java.io.Serializable;

public class IncomeListRequest extends AbsNetDataRequest {
	private static final long serialVersionUID = -1768017939906714944L;
	private int mStart;

	public IncomeListRequest(int start){
		mStart=start;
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
	protected Serializable loadData(Context context) {
		String postUrl = buildParams(
				"offset",  String.valueOf(mStart),
				"limit",  String.valueOf(Integer.MAX_VALUE)
				);
		return AbsNetDataRequest.request(new NetRequest("GET", postUrl,"getIncomeDetailList"), IncomeInfoListData.class);
	}

	@Override
	protected String getRequestKey() {
		return buildKey(this,mStart);
	}
	@Override
	protected String getGroupKey() {
		return buildGroupKey(this);
	}
}
