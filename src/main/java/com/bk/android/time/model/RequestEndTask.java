package com.bk.android.time.model;

/**
 * Tells the proxy's NetCallbacks, on the main thread, that a request has finished.
 */
class RequestEndTask extends CallBackTask {
	private final String reqId;
	private final int status;

	RequestEndTask(BaseIntegralProxy proxy, String reqId, int status) {
		super(proxy);
		this.reqId = reqId;
		this.status = status;
	}

	@Override
	boolean dispatch(BaseIntegralProxy.NetCallback callBack) {
		return callBack.onRequestEnd(reqId, status);
	}
}
