package com.bk.android.time.model;

/**
 * Marks the removal of a request; NetCallback has no event for it, so nothing is told.
 */
class RequestRemovedTask extends BaseIntegralProxy.BackgroundTask {
	final String reqId;

	RequestRemovedTask(BaseIntegralProxy proxy, String reqId) {
		proxy.super();
		this.reqId = reqId;
	}

	@Override
	public Object doInBackground() {
		return null;
	}
}
