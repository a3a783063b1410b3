package com.bk.android.time.model;

/**
 * Tells the proxy's NetCallbacks, on the main thread, that the server refused a request, with its
 * answer and the task that retries it.
 */
class DataErrorTask extends CallBackTask {
	private final Runnable r;
	private final String reqId;
	private final Object fail;

	DataErrorTask(BaseIntegralProxy proxy, Runnable r, String reqId, Object fail) {
		super(proxy);
		this.r = r;
		this.reqId = reqId;
		this.fail = fail;
	}

	@Override
	boolean dispatch(BaseIntegralProxy.NetCallback callBack) {
		return callBack.onDataError(r, reqId, fail);
	}
}
