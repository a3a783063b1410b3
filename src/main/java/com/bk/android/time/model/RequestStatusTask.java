package com.bk.android.time.model;

/**
 * Tells the proxy's NetCallbacks, on the main thread, that the status of a request changed.
 */
class RequestStatusTask extends CallBackTask {
	private final String reqId;
	private final int status;

	RequestStatusTask(BaseIntegralProxy proxy, String reqId, int status) {
		super(proxy);
		this.reqId = reqId;
		this.status = status;
	}

	@Override
	boolean dispatch(BaseIntegralProxy.NetCallback callBack) {
		return callBack.onRequestStatus(reqId, status);
	}
}
