/*
 * Fetches one page of the logged-in user's system messages from the systemmessage action, ten at a
 * time from the given offset, and parses them as ServerMessageListData. An empty page is accepted
 * and the cache time is 1.
 */
package com.bk.android.time.data.request.net;

import android.content.Context;

import com.bk.android.data.cache.NetRequest;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.ServerMessageListData;

import java.io.Serializable;

/**
 * 获取系统消息请求
 */
public class ServerMessageListRequest extends AbsNetDataRequest {
    private static final long serialVersionUID = 5577506237483332595L;
    private int mStart;

    public ServerMessageListRequest(int start) {
        mStart = start;
    }

    @Override
    protected Serializable loadData(Context context) {
        String url =
                buildParams("offset", String.valueOf(mStart), "limit", String.valueOf(10));
        return request(new NetRequest("GET", url, "systemmessage"), ServerMessageListData.class);
    }

    @Override
    public int getCacheTime() {
        return 1;
    }

    @Override
    public boolean isAllowEmptyData() {
        return true;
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
        // Each offset has its own key, so pages are cached and requested separately.
        return buildKey(this, mStart);
    }
}
