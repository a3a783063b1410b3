/*
 * Uploads the dumped integral log as a POST to submiterror with the function sub_integral_log,
 * requiring neither login nor verification. When dumpLog returns null, no request is sent and a
 * locally built SimpleData with code 200 is returned instead.
 */
package com.bk.android.time.integral;

import android.content.Context;

import com.bk.android.data.cache.NetRequest;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.SimpleData;

import java.io.Serializable;
import java.util.HashMap;

public class SubmitLogRequest extends AbsNetDataRequest {
	
	private static final long serialVersionUID = 3384249049278505037L;

	@Override
	protected Serializable loadData(Context context) {
		synchronized (this) {
			
			
			StringBuffer logText = new StringBuffer();
			final HashMap<String, String> params = new HashMap<String, String>();
			String allLog = IntegralLog.dumpLog();
			if (allLog != null) {
				// A non-null dump is wrapped in square brackets with a comma after it, so
				// {'a':'1'} becomes [{'a':'1'},].
				logText.append("[");
				if (allLog != null) {
					logText.append(allLog).append(",");
				}
				logText.append("]");
			} 
			
			Serializable data;
			// The length is zero only when dumpLog returned null, because any dump adds at least
			// the brackets.
			if (logText.length() > 0) {
				params.put("params", logText.toString());
				params.put("function", "sub_integral_log");
				
				data = requestData(new NetRequest("POST", params,"submiterror"),	
						SimpleData.class);
			} else {
				data = new SimpleData().withCode("200");
			}
			return data;
		}
	}

	@Override
	protected String getRequestKey() {
		// The key is built from this object alone, with no parameters.
		return buildKey(this);
	}

	@Override
	protected boolean isNeedLogin() {
		return false;
	}

	@Override
	protected boolean isNeedVerify() {
		return false;
	}
}
