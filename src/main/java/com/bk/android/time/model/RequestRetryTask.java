/*
 * Holds a proxy and a request and, when run, passes that request to the proxy's sendRequest.
 */
package com.bk.android.time.model;

import com.bk.android.data.BaseDataRequest;

/**
 * Sends again a network request that failed.
 */
class RequestRetryTask implements Runnable {
	private final BaseIntegralProxy proxy;
	private final BaseDataRequest request;

	RequestRetryTask(BaseIntegralProxy proxy, BaseDataRequest request) {
		this.proxy = proxy;
		this.request = request;
	}

	@Override
	public void run() {
		// Can run repeatedly; each run sends the same object again.
		proxy.sendRequest(request);
	}
}
