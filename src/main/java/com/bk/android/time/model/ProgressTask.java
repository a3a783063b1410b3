package com.bk.android.time.model;

/**
 * Tells the proxy's NetCallbacks, on the main thread, that of the progress of a request.
 */
class ProgressTask extends CallBackTask {
	private final String reqId;
	private final int byteSent;
	private final int byteTotal;

	ProgressTask(BaseIntegralProxy proxy, String reqId, int byteSent, int byteTotal) {
		super(proxy);
		this.reqId = reqId;
		this.byteSent = byteSent;
		this.byteTotal = byteTotal;
	}

	@Override
	boolean dispatch(BaseIntegralProxy.NetCallback callBack) {
		return callBack.onProgress(reqId, byteSent, byteTotal);
	}
}
