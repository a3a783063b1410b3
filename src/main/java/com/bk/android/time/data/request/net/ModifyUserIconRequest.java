/*
 * Sends the logged-in user's new icon to the modifyUserIcon action as a form map and parses the
 * reply as UserInfoData. Cache time is zero.
 */
package com.bk.android.time.data.request.net;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.bk.android.data.cache.NetRequest;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.UserInfoData;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 修改用户头像请求
 */
public class ModifyUserIconRequest extends AbsNetDataRequest {
    private static final long serialVersionUID = 2563087440090894117L;

    private String mIcon;

    public ModifyUserIconRequest(String icon) {
        mIcon = icon;
    }

    @Override
    protected Serializable loadData(Context context) {
        Map<String, String> nameValuePairs = new HashMap<String, String>();
        if (!TextUtils.isEmpty(mIcon)) {
            Uri uri = Uri.parse(mIcon);
            // Only the exact lowercase scheme "http" counts as a network address. Such a value,
            // like an empty or null icon, leaves the map empty, so the POST carries no icon field.
            // A local path or an "https" value is put in unchanged.
            boolean isTreatAsNet = uri != null && "http".equals(uri.getScheme());
            if (!isTreatAsNet) {
            	nameValuePairs.put("icon", mIcon);
            }
        }
        return request(new NetRequest("POST", nameValuePairs, "modifyUserIcon"), UserInfoData.class);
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
        return buildKey(this, mIcon);
    }
}
