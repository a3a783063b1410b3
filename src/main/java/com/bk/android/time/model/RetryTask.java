package com.bk.android.time.model;

import com.bk.android.data.BaseDataRequest;

/**
 * Sends again a request whose result was not valid.
 */
class RetryTask implements Runnable {
	private final BaseIntegralProxy proxy;
	private final BaseDataRequest request;

	RetryTask(BaseIntegralProxy proxy, BaseDataRequest request) {
		this.proxy = proxy;
		this.request = request;
	}

	@Override
	public void run() {
		proxy.sendRequest(request);
	}
}
