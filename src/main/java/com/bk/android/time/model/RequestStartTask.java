package com.bk.android.time.model;

import com.bk.android.data.DataResult;

/**
 * Tells the proxy's NetCallbacks, on the main thread, that a request has started.
 */
class RequestStartTask extends BaseIntegralProxy.BackgroundTask {
	private final BaseIntegralProxy proxy;
	private final String reqId;
	private final int type;

	RequestStartTask(BaseIntegralProxy proxy, String reqId, int type) {
		proxy.super();
		this.proxy = proxy;
		this.reqId = reqId;
		this.type = type;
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
				return callBack.onRequestStart(reqId, type);
			}
		});
	}
}
