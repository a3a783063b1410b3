/*
 * Network request that reports the task with the given id as done, via a POST to "donetask". It
 * needs a logged-in user and keeps its result in the cache under a key built from the task id.
 */
package com.bk.android.time.integral.bk;

import android.content.Context;

import com.bk.android.data.cache.NetRequest;
import com.bk.android.time.data.UserProfileStore;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.SimpleData;
import com.bk.android.util.SignUtil;

import java.io.Serializable;
import java.util.HashMap;

class SubmitAppTaskRequest extends AbsNetDataRequest
{
	private static final long serialVersionUID = -4758227807416233731L;
	
	private String mTaskId;
	
	SubmitAppTaskRequest(String taskId)
	{
		mTaskId = taskId;
	}
	
	@Override
	protected Serializable loadData(Context context) {
		long time = System.currentTimeMillis();
		// One timestamp feeds both sign and token, so the two values match on the same request
		// time.
		String sign = SignUtil.createSign(time);
		// The token binds the current user id and the task id to the time.
		String token = SignUtil.createToken(time, UserProfileStore.getUserId() + "-abcdefgh-" + mTaskId);
		HashMap<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("token", token);
		requestParams.put("sign", sign);
		return requestData(new NetRequest("POST", requestParams, "donetask"), SimpleData.class);
	}

	@Override
	protected boolean isNeedLogin() {
		return true;
	}

	@Override
	public boolean isSaveCache() {
		return true;
	}

	@Override
	protected String getRequestKey() {
		// The key includes the task id, so results for different tasks are cached separately.
		return buildKey(this, mTaskId);
	}

}
