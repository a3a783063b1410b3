/*
 * Loads the logged-in user's sharing detail list from a given offset through the
 * getSharingDetailList action and parses it as SharingInfoListData. Cache time is zero and an
 * empty list is accepted. Each offset has its own key, and all offsets share one group key.
 */
package com.bk.android.time.data.request.net;

import android.content.Context;

import com.bk.android.data.cache.NetRequest;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.SharingInfoListData;

import java.io.Serializable;

/**
 * 获取分享明细列表请求
 */
public class SharingListRequest extends AbsNetDataRequest {
    private static final long serialVersionUID = 3024923476065115172L;
    private int mStart;

    public SharingListRequest(int start) {
        mStart = start;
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
                "offset", String.valueOf(mStart),
                "limit", String.valueOf(Integer.MAX_VALUE)
        );
        return request(new NetRequest("GET", postUrl, "getSharingDetailList"), SharingInfoListData.class);
    }

    @Override
    protected String getRequestKey() {
        return buildKey(this, mStart);
    }

    @Override
    protected String getGroupKey() {
        // The group key omits the offset, so requests for every offset fall into one group.
        return buildGroupKey(this);
    }
}
