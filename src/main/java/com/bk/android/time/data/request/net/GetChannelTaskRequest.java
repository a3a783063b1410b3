/*
 * Fetches the channel task list by GET to getChannelTask, sending no parameters. It needs neither
 * login nor verification, and results are saved to cache with cache time 0. Both the cache key and
 * the group key come from the request alone, so all instances share them.
 */
package com.bk.android.time.data.request.net;

import android.content.Context;

import com.bk.android.data.cache.NetRequest;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.ChannelTaskListData;

import java.io.Serializable;

/**
 * 通道按钮任务接口
 */
public class GetChannelTaskRequest extends AbsNetDataRequest {
    private static final long serialVersionUID = 419662063194366830L;

    @Override
    protected Serializable loadData(Context context) {
        // No name/value pairs are passed to buildParams.
        String args[] = new String[]{
        };
        String url = buildParams(args);

        NetRequest netRequest = new NetRequest("GET", url, "getChannelTask");

        return requestData(netRequest, ChannelTaskListData.class);
    }

    @Override
    public int getCacheTime() {
        return 0;
    }

    @Override
    public boolean isSaveCache() {
        return true;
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
        return buildKey(this);
    }

    @Override
    protected String getGroupKey() {
        return buildGroupKey(this);
    }
}
