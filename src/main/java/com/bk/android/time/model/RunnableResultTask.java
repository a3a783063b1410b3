package com.bk.android.time.model;

import com.bk.android.data.DataResult;

/**
 * Tells the proxy's NetCallbacks, on the main thread, that a request ended with a status, with
 * the task that retries it (or null).
 */
class RunnableResultTask extends BaseIntegralProxy.BackgroundTask {
	private final BaseIntegralProxy proxy;
	private final Runnable r;
	private final String reqId;
	private final int status;

	RunnableResultTask(BaseIntegralProxy proxy, Runnable r, String reqId, int status) {
		proxy.super();
		this.proxy = proxy;
		this.r = r;
		this.reqId = reqId;
		this.status = status;
	}

	@Override
	public Object doInBackground() {
		return null;
	}

	@Override
	protected void onPostExecute(DataResult<?> unused) {
		proxy.forEachCallBack(new BackgroundExecutor.CallBackFilter<BaseIntegralProxy.NetCallback>() {
			@Override
			public boolean accept(BaseIntegralProxy.NetCallback callBack) {
				return callBack.onRunnableResult(r, reqId, status);
			}
		});
	}
}
