package com.bk.android.time.model;

/**
 * Tells the proxy's NetCallbacks, on the main thread, that a request has started.
 */
class RequestStartTask extends CallBackTask {
	private final String reqId;
	private final int type;

	RequestStartTask(BaseIntegralProxy proxy, String reqId, int type) {
		super(proxy);
		this.reqId = reqId;
		this.type = type;
	}

	@Override
	boolean dispatch(BaseIntegralProxy.NetCallback callBack) {
		return callBack.onRequestStart(reqId, type);
	}
}
