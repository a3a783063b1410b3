/*
 * Resends the held request through the held proxy each time it runs.
 */
package com.bk.android.time.model;

import com.bk.android.data.BaseDataRequest;

/**
 * Sends again a request the server refused.
 */
class EntityRetryTask implements Runnable {
	private final BaseIntegralProxy proxy;
	private final BaseDataRequest request;

	EntityRetryTask(BaseIntegralProxy proxy, BaseDataRequest request) {
		this.proxy = proxy;
		this.request = request;
	}

	@Override
	public void run() {
		// Reuses the same request object; nothing is reset first.
		proxy.sendRequest(request);
	}
}
