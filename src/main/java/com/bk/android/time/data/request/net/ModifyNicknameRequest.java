/*
 * Posts a new nickname for the logged-in user to the modifyNickname action and parses the reply as
 * SimpleData, with cache time zero.
 */
package com.bk.android.time.data.request.net;

import android.content.Context;

import com.bk.android.data.cache.NetRequest;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.SimpleData;

import java.io.Serializable;

/**
 * 修改用户昵称请求
 */
public class ModifyNicknameRequest extends AbsNetDataRequest {
    private static final long serialVersionUID = 8108109881323837151L;

    private String mNickname;

    public ModifyNicknameRequest(String nickname) {
        mNickname = nickname;
    }

    @Override
    protected Serializable loadData(Context context) {
        // The nickname is sent as given under the name parameter, with no check here for null or
        // empty text.
        String url = buildParams(new String[] { "name", mNickname });
        return request(new NetRequest("POST", url, "modifyNickname"), SimpleData.class);
    }

    @Override
    public int getCacheTime() {
        return 0;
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
        // Each distinct nickname yields its own request key.
        return buildKey(this, mNickname);
    }
}
