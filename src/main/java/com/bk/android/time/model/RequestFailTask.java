package com.bk.android.time.model;

import com.bk.android.data.DataResult;

/**
 * Tells the proxy's NetCallbacks, on the main thread, that a request has finished.
 */
class RequestFailTask extends BaseIntegralProxy.BackgroundTask {
	private final BaseIntegralProxy proxy;
	private final String reqId;
	private final int status;

	RequestFailTask(BaseIntegralProxy proxy, String reqId, int status) {
		proxy.super();
		this.proxy = proxy;
		this.reqId = reqId;
		this.status = status;
	}

	@Override
	public Object doInBackground() {
		return null;
	}

	@Override
	protected void onPostExecute(DataResult<?> r) {
		proxy.forEachCallBack(new BackgroundExecutor.CallBackFilter<BaseIntegralProxy.NetCallback>() {
			@Override
			public boolean accept(BaseIntegralProxy.NetCallback callBack) {
				return callBack.onRequestFail(reqId, status);
			}
		});
	}
}
