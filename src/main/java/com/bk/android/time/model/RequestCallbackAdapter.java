package com.bk.android.time.model;

import com.bk.android.data.BaseDataRequest;
import com.bk.android.data.RequestManager;

/**
 * Records a sent request in its proxy under the id it was sent with, so the proxy answers its
 * finish, then hands the event on to the caller's callback, if any.
 */
class RequestCallbackAdapter implements RequestManager.Callback {
	private final BaseIntegralProxy proxy;
	private final RequestManager.Callback spamCallback;
	private final BaseDataRequest request;

	RequestCallbackAdapter(BaseIntegralProxy proxy, RequestManager.Callback spamCallback, BaseDataRequest request) {
		this.proxy = proxy;
		this.spamCallback = spamCallback;
		this.request = request;
	}

	@Override
	public void onRequestSent(String reqId, boolean merged) {
		proxy.requests.put(reqId, request);
		if (spamCallback != null) {
			spamCallback.onRequestSent(reqId, merged);
		}
	}
}
