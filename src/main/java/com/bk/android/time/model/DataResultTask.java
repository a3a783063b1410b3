package com.bk.android.time.model;

import com.bk.android.data.DataResult;

/**
 * Tells the proxy's NetCallbacks, on the main thread, that a request brought its data.
 */
class DataResultTask extends BaseIntegralProxy.BackgroundTask {
	private final BaseIntegralProxy proxy;
	private final String reqId;
	private final Object result;
	private final DataResult<?> item;

	DataResultTask(BaseIntegralProxy proxy, String reqId, Object result, DataResult<?> item) {
		proxy.super();
		this.proxy = proxy;
		this.reqId = reqId;
		this.result = result;
		this.item = item;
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
				return callBack.onDataResult(reqId, result, item);
			}
		});
	}
}
