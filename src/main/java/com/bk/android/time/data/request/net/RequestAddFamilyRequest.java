/*
 * For the logged-in user, asks to be added as family of the user with the given uuid by POSTing it
 * to the requestaddfamily action, and parses the reply as SimpleData.
 */
package com.bk.android.time.data.request.net;

import android.content.Context;

import com.bk.android.data.cache.NetRequest;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.SimpleData;

import java.io.Serializable;

/**
 * 申请添加成为家人的请求
 */
public class RequestAddFamilyRequest extends AbsNetDataRequest {
    private static final long serialVersionUID = 5443914071989533008L;

    private String mUuid;

    public RequestAddFamilyRequest(String uuid) {
        mUuid = uuid;
    }

    @Override
    protected Serializable loadData(Context context) {
        String url = buildParams(new String[] { "uuid", mUuid });
        return request(new NetRequest("POST", url, "requestaddfamily"), SimpleData.class);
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
        // The key varies by uuid. Cache time is not overridden, so the base class default applies.
        return buildKey(this, mUuid);
    }
}
