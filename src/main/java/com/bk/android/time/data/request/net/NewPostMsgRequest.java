/*
 * Fetches one page of the logged-in user's personal messages from the newPostMsg action, ten at a
 * time from the given offset, and parses them as ServerMessageListData. An empty page is accepted.
 */
package com.bk.android.time.data.request.net;

import android.content.Context;

import com.bk.android.data.cache.NetRequest;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.ServerMessageListData;

import java.io.Serializable;

/**
 * 获取个人消息请求
 */
public class NewPostMsgRequest extends AbsNetDataRequest {
    private static final long serialVersionUID = 3285807690478041213L;
    private int mStart;

    public NewPostMsgRequest(int start) {
        mStart = start;
    }

    @Override
    protected Serializable loadData(Context context) {
        String url =
                buildParams("offset", String.valueOf(mStart), "limit", String.valueOf(10));
        return request(new NetRequest("GET", url, "newPostMsg"), ServerMessageListData.class);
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
        // Each offset has its own key, so every page is a separate request.
        return buildKey(this, mStart);
    }
}
