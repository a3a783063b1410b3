/*
 * Fetches the logged-in user's profile from the getUserInfo action with no parameters and parses
 * it as UserInfoData, with cache time zero.
 */
package com.bk.android.time.data.request.net;

import android.content.Context;

import com.bk.android.data.cache.NetRequest;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.UserInfoData;

import java.io.Serializable;

public class UserInfoRequest extends AbsNetDataRequest {
	private static final long serialVersionUID = -8884994922874799L;

	@Override
	protected Serializable loadData(Context context) {
		String url = buildParams(new String[0]);
		return request(new NetRequest("GET", url,
				"getUserInfo"), UserInfoData.class);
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
		// The class has no fields, so all instances of this request share one key.
		return buildKey(this);
	}

	@Override
	public int getCacheTime() {
		return 0;
	}
}
