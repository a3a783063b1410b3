/*
 * Loads one page of 20 tasks from the task/list action and parses it as WechatTaskListData. It
 * calls ApiHttpClient directly instead of the base class request helper. It needs no login,
 * accepts an empty page and overrides the cache time with a nonzero value.
 */
package com.bk.android.time.data.request.net;

import android.content.Context;

import com.bk.android.data.cache.NetRequest;
import com.bk.android.time.data.network.ApiHttpClient;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.WechatTaskListData;

import java.io.Serializable;

public class WechatTaskRequest extends AbsNetDataRequest {
	private static final long serialVersionUID = -7981137695440056799L;
	private int mStart;
	
	public WechatTaskRequest(int start) {
		mStart = start;
	}

	@Override
	protected Serializable loadData(Context context) {
		// The offset becomes a 1-based page number by integer division: offsets 0 to 19 give page
		// 1, 20 gives page 2, and 45 gives page 3.
		String url = buildParams("page", String.valueOf(mStart / 20 + 1), "page_size", String.valueOf(20));
        return ApiHttpClient.getInstance().requestAs(new NetRequest("GET", url, "task/list"), WechatTaskListData.class);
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
		return buildKey(this, mStart);
	}

	@Override
	public int getCacheTime() {
		// 1000 * 60 * 5 = 300000.
		return 1000 * 60 * 5;
	}

	@Override
	public boolean isAllowEmptyData() {
		return true;
	}

	@Override
	protected String getGroupKey() {
		// Unlike IncomeListRequest and SharingListRequest, the group key here also includes the
		// offset, so each offset forms its own group.
		return buildGroupKey(this, mStart);
	}
}
