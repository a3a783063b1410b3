/*
 * Posts the autoLogin action with no parameters and returns the user info the server sends back.
 * It needs neither login nor verification and has cache time 0.
 */
package com.bk.android.time.data.request.net;

import android.content.Context;

import com.bk.android.data.cache.NetRequest;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.UserInfoData;

import java.io.Serializable;

public class AutoLoginRequest extends AbsNetDataRequest {
	private static final long serialVersionUID = -552195086856375760L;

	@Override
	protected Serializable loadData(Context context) {
        // An empty array still goes through buildParams, so the url is whatever it builds for no
        // pairs.
        String args[] = new String[]{};
        String url = buildParams(args);

        NetRequest netRequest = new NetRequest("POST", url, "autoLogin");

        return requestData(netRequest, UserInfoData.class);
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
		// The key is built from the request alone, so every instance shares one key.
		return buildKey(this);
	}
}
