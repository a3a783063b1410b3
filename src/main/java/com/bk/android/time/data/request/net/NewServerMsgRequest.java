/*
 * Queries new server messages from the querymsgs action and parses the reply as NewServerMsgData.
 * Neither login nor a user tie is required, and cache time is zero.
 */
package com.bk.android.time.data.request.net;

import android.content.Context;

import com.bk.android.data.cache.NetRequest;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.NewServerMsgData;

import java.io.Serializable;

/**
 * 新服务消息请求
 */
public class NewServerMsgRequest extends AbsNetDataRequest {
    private static final long serialVersionUID = 7605814647608694645L;

    @Override
    protected Serializable loadData(Context context) {
        // The parameter string is empty because this request sends no parameters.
        return request(new NetRequest("GET", "", "querymsgs"), NewServerMsgData.class);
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
    protected boolean isUserRelated() {
        return false;
    }

    @Override
    protected String getRequestKey() {
        // The class has no fields, so every instance builds the same key.
        return buildKey(this);
    }
}
