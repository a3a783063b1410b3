/*
 * Marks all of the logged-in user's server messages as read with a parameterless GET to
 * cleanreadstatus, and parses the reply as SimpleData.
 */
package com.bk.android.time.data.request.net;

import android.content.Context;

import com.bk.android.data.cache.NetRequest;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.SimpleData;

import java.io.Serializable;

/**
 * 服务消息_消息已全部阅读请求
 */
public class ServerMessageSetReadAllRequest extends AbsNetDataRequest {
    private static final long serialVersionUID = -7678791673730281032L;

    @Override
    protected Serializable loadData(Context context) {
        return request(new NetRequest("GET", "", "cleanreadstatus"), SimpleData.class);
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
        // The key has no parameters, so all instances share it. Cache time is left at the base
        // class default.
        return buildKey(this);
    }
}
