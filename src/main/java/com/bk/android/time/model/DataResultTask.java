package com.bk.android.time.model;

import com.bk.android.data.DataResult;

/**
 * Tells the proxy's NetCallbacks, on the main thread, that a request brought its data.
 */
class DataResultTask extends CallBackTask {
	private final String reqId;
	private final Object result;
	private final DataResult<?> item;

	DataResultTask(BaseIntegralProxy proxy, String reqId, Object result, DataResult<?> item) {
		super(proxy);
		this.reqId = reqId;
		this.result = result;
		this.item = item;
	}

	@Override
	boolean dispatch(BaseIntegralProxy.NetCallback callBack) {
		return callBack.onDataResult(reqId, result, item);
	}
}
