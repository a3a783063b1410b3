/*
 * Fetches the feedback list by GET to feedbacklist, ten entries from the given offset. It needs
 * neither login nor verification, cache time is 0, and the cache key is the offset alone.
 */
package com.bk.android.time.data.request.net;

import android.content.Context;

import com.bk.android.data.cache.NetRequest;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.FeedbackListData;

import java.io.Serializable;

/**用户反馈列表接口
 */
public class FeedbackListRequest extends AbsNetDataRequest {
	private static final long serialVersionUID = 7605814647608694645L;

	private int mStart;


	public FeedbackListRequest(int start) {
		super();
		this.mStart = start;
	}

	@Override
	protected Serializable loadData(Context context) {
		// The limit is fixed at 10, so the following pages start at mStart + 10, e.g. offsets 0,
		// 10, 20.
		String url = buildParams("offset", String.valueOf(mStart), "limit",
				String.valueOf(10));

		return requestData(new NetRequest("GET", url, "feedbacklist"),
				FeedbackListData.class);
	}

	@Override
	public int getCacheTime() {
		return 0;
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
		return buildKey(this, mStart);
	}
}
