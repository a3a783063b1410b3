package com.bk.android.time.model;

/**
 * Tells the proxy's NetCallbacks, on the main thread, that a request ended with a status, with
 * the task that retries it (or null).
 */
class RequestErrorTask extends CallBackTask {
	private final Runnable r;
	private final String reqId;
	private final int status;

	RequestErrorTask(BaseIntegralProxy proxy, Runnable r, String reqId, int status) {
		super(proxy);
		this.r = r;
		this.reqId = reqId;
		this.status = status;
	}

	@Override
	boolean dispatch(BaseIntegralProxy.NetCallback callBack) {
		return callBack.onRequestError(r, reqId, status);
	}
}
