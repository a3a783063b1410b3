package com.bk.android.time.model;

/**
 * Tells the proxy's NetCallbacks, on the main thread, that a request has started.
 */
class RequestStartTask extends CallBackTask {
	private final String reqId;
	private final int status;

	RequestStartTask(BaseIntegralProxy proxy, String reqId, int status) {
		super(proxy);
		this.reqId = reqId;
		this.status = status;
	}

	@Override
	boolean dispatch(BaseIntegralProxy.NetCallback callBack) {
		return callBack.onRequestStart(reqId, status);
	}
}
